/*
 * Callback that receives the position of the photo chosen to be opened.
 */
package com.mivorio.dev337735.app651856;

public interface PhotoClickListener {

    void openPhoto(int position);
}
