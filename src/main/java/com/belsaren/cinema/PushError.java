/*
 * Firebase record holding one error string, where stored properties without a matching field are
 * ignored on read.
 */
package com.belsaren.cinema;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class PushError {

    public String error;

    public PushError() {
        // Default constructor required for Firebase deserialization
    }

    public PushError(String error) {
        this.error = error;
    }

}
