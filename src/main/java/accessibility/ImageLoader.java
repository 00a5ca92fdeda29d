package accessibility;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Lets the user pick a local file; each purpose reopens the folder it last used. */
public final class ImageLoader {
  /**
   * Static, so remembered folders are shared by all editors in the process, keyed by purpose.
   */
  private static final Map<String, File> lastFolders = new HashMap<String, File>();

  private ImageLoader() {
  }

  /** The file chosen with the filter, titled by description; null when cancelled. */
  public static File load(final Component editor, final String description, final FileFilter filter,
      final String purpose) {
    // A purpose with no folder yet gives null, and the chooser opens its default directory.
    final JFileChooser chooser = new JFileChooser(lastFolders.get(purpose));
    chooser.setDialogTitle(description);
    chooser.setFileFilter(filter);
    if (chooser.showOpenDialog(editor) != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    final File file = chooser.getSelectedFile();
    // The folder is remembered even when the choice is then rejected.
    lastFolders.put(purpose, file.getParentFile());
    // Null for a directory, or for a typed name that does not exist.
    return file.isFile() ? file : null;
  }
}
