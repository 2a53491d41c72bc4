/*
 * Serializable holder for a single GooglePlusProfileWrapper value called name, which is read and
 * written only through its getter and setter.
 */
package com.elvino.idomovepro.signin.model;

import java.io.Serializable;

import unnamed.GooglePlusProfileWrapper;

public class GooglePlusProfile implements Serializable{
    private static final long serialVersionUID = -6554875894414757079L;
    private GooglePlusProfileWrapper name;
    

    /**
     * @return the name
     */
    public GooglePlusProfileWrapper getName() {
        return name;
    }



    /**
     * @param name the name to set
     */
    public void setName(GooglePlusProfileWrapper name) {
        this.name = name;
    }
    
    
    

}
