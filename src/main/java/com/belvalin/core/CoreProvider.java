package com.belvalin.core;

/**
 * The app's provider handed to AppConfig at start-up; nothing reads from it yet.
 */
public class CoreProvider {
}
