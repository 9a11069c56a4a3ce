/*
 * Switches the torch of the first camera listed by CameraManager on or off; a
 * CameraAccessException is printed and swallowed, so callers get no signal of failure.
 */
package com.brimevel.screenstash.utils;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class Flashlight {

    public static void turnOn(CameraManager cameraManager) {
        try {
            // Index 0 requires at least one camera id; an empty list throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public static void turnOff(CameraManager cameraManager) {
        try {
            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

}
