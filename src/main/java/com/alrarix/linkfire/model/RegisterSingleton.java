/*
 * Holds one shared boolean flag, isSent, in a lazily created instance; the flag starts false until
 * setSent changes it.
 */
package com.alrarix.linkfire.model;

public class RegisterSingleton {
    private boolean isSent;
    public static RegisterSingleton instance;

    public static RegisterSingleton getInstance(){
        if(instance == null){
            instance = new RegisterSingleton();
        }
        return instance;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setSent(final boolean sent) {
        isSent = sent;
    }
}
