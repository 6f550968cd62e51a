/* Replacement for EasyImage (not served here): which sources the chooser offers. */
package pl.aprilapps.easyphotopicker;

public enum ChooserType {
    CAMERA_AND_GALLERY
}
