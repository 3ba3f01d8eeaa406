/*
 * Enumerates two image scaling choices, FIT_CENTER and CENTER_CROP, with no attached behavior.
 */
package app.inappmessage;

public enum ImageScale {

    FIT_CENTER,
    CENTER_CROP,

}
