/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase). Gson, which maps
 * the stand-in's data onto classes, already ignores keys that have no field.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
