/*
 * Public-field holder of an enabled flag and a text label.
 */
package com.belvalin.beans;

public class ToggleState
{
    public boolean enabled;
    public String label;
}
