/*
 * Declares a class with no fields or methods.
 */
package com.norralix.xxjr.dialog;

public class MenuDialog {
}
