/*
 * Plain holder of four public int values named for box sides.
 */
package com.belvalin.beans;

public class Margins
{
    public int top;
    public int right;
    public int bottom;
    public int left;
}
