package com.belvalin.resources;

import com.belvalin.res.AppResources;

/** Another name some requests use for {@link AppResources}; its nested classes are AppResources'. */
public class AppRes extends AppResources {
}
