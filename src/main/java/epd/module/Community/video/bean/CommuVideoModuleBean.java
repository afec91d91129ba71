/*
 * Holds a module's name and class path, set once by the constructor and exposed only through
 * getters.
 */
package epd.module.Community.video.bean;

import epd.base.BaseBean;

public class CommuVideoModuleBean extends BaseBean {
    private String moduleName;//模块名称
    private String moduleClass;//模块路径

    public CommuVideoModuleBean(String moduleName, String moduleClass) {
        this.moduleName = moduleName;
        this.moduleClass = moduleClass;
    }

    public String getModuleClass() {
        return moduleClass;
    }

    public String getModuleName() {
        return moduleName;
    }


}
