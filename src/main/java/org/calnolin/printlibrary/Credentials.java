package org.calnolin.printlibrary;

import android.text.TextUtils;

public class Credentials {

    public final String userName;
    public final String password;


    public static final Credentials EMPTY =
            new Credentials("", "");


    /**
     * Constructor of the Credentials
     * from a string "username:password" expected
     * @param clt a credential
     */
    public Credentials(final String clt)
    {
        int colon = clt.indexOf(':');
        // it must have 0 < ':'
        if (colon > 0) {
            userName = clt.substring(0, colon);
            if (colon < (clt.length() - 1)) {
                password = clt.substring(colon + 1);
            } else {
                password = "";
            }
        } else {
            userName = "";
            password = "";
        }
    }


    /**
     * A standard constructor
     *
     * @param userName the user name
     * @param password the password
     */
    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (Credentials.class != o.getClass()) {
            return false;
        }

        Credentials x = (Credentials) o;

        if (!TextUtils.equals(this.userName, x.userName)) {
            return false;
        }

        if (!TextUtils.equals(this.password, x.password)) {
            return false;
        }

        return true;
    }


    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the username
     */
    public String getUserName() {
        return userName;
    }

    @Override
    public int hashCode()
    {
        int v = 1;
        v = v * 31 + this.userName.hashCode();
        v = v * 31 + this.password.hashCode();
        return v;
    }

    /**
     * @return true when either username or password is empty
     */
    public boolean isEmpty()
    {
        return this.userName.isEmpty() || this.password.isEmpty();
    }

    @Override
    public String toString()
    {
        if (isEmpty()) {
            return "";
        }

        return userName + ":" + password;
    }
}
