/* Replacement for EasyImage (not served here): where a picked image came from. */
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY, CAMERA_IMAGE
}
