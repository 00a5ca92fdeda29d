package accessibility;

import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.ephoxaction.toolbar.ToolbarFactory;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

import java.util.List;

import javax.swing.JToolBar;

/** The toolbars the handler's configuration names, with ActionButton's buttons; toolbars marked advanced="true" only in advanced mode. */
public final class ToolbarFactoryImpl implements ToolbarFactory {
    private final ActionHandler handler;
    private final boolean advanced;
    private final ToolbarStyle style;

    public ToolbarFactoryImpl(final ELJBean bean, final ActionHandler handler, final boolean advanced, final ToolbarStyle style) {
        this.handler = handler;
        this.advanced = advanced;
        this.style = style;
    }

    @Override
    public List<JToolBar> createToolbars() {
        return ConfigMenus.createToolbars(handler, handler.getConfig(), PlatformContext.current(), style, advanced);
    }
}
