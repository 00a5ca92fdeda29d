/*
 * A menu task that shows the product information in a message dialog whose parent is the host's
 * container.
 */
package com.lorvoria.editlive.applets;

import com.lorvoria.editlive.common.EditorController;

import accessibility.MenuHost;
import accessibility.Task;

import javax.swing.JOptionPane;

/** Shows the product information over the applet. */
final class AboutAction extends Task {
    private final MenuHost host;

    AboutAction(final MenuHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The dialog is modal, so run returns only once the user closes it.
        JOptionPane.showMessageDialog(host.getContainer(), EditorController.getProductInfo());
    }
}
