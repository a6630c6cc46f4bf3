/*
 * Single-method callback; the implementer's takePhoto runs with no arguments.
 */
package com.ls365.lvtu.Interface;

public interface AlbumClick {
    void takePhoto();
}
