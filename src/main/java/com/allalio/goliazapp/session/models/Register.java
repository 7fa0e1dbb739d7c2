package com.allalio.goliazapp.session.models;

/**
 * The registration form. RequestTask.setParams sends each declared field under its own name, so
 * the public fields are exactly the POST keys.
 */
public class Register {
    public final String name;
    public final String email;
    public final String password;

    public Register(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }
}
