package com.renrirel.flashlight.on.clap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public final static class permission {
    /**
     * Platform flash permission name, generated from the manifest.
     */
    public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
  }
}
