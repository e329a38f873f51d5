/*
 * Declares a class with no fields or methods, adding no behaviour.
 */
package com.norralix.xxjr.view;

public class MyImageButton {
}
