package st.hythiumstudios.hc.managers.modules;

/**
 * Base for modules that ModuleManager registers by key and reloads together; subclasses supply
 * reload().
 */
public abstract class AbstractModule {

    protected final String moduleName;

    public AbstractModule(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Obtiene el nombre del módulo.
     * @return El nombre del módulo.
     */
    public String getModuleName() {
        return moduleName;
    }


    /**
     * Recarga la configuración del módulo.
     */
    public abstract void reload();
}
