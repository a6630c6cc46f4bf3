/*
 * Subclass of AndroidX FileProvider that adds no behaviour of its own.
 */
package com.ls365.lvtu.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
