package org.calnolin.printlibrary;

public interface ConfirmationListener {
    /**
     * If the user pressed the negative action on the confirmation dialog
     */
    void confirmNo();

    /**
     * If the user pressed the positive action on the confirmation dialog
     */
    void confirmYes();
}
