package com.lorvoria.editlive.plugins;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Tells the user of an outcome in a message box. */
public class ErrorReporter
{
    public void showMessage(Component parent, String message)
    {
        JOptionPane.showMessageDialog(parent, message);
    }

    public void showMessage(Component parent, String message, String title)
    {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
