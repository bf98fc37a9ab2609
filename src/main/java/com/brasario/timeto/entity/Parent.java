/*
 * Serializable holder of a parent's id, name, device, password and token.
 */
package com.brasario.timeto.entity;

import java.io.Serializable;

public class Parent implements Serializable
{
    public String _id;
    public String name;
    public String device;
    public String password;
    public String token;
}
