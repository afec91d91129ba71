/*
 * Holds one module entry: its display name and icon, the fully qualified fragment class to
 * instantiate, its module id and an optional page URL, plus an id, a parent id, a sub name and
 * open flags. CommunityContainFr fills entries through the three-argument constructor, then
 * setIcon and setUrl. The adapters read the name, icon, class, id and URL back.
 */
package epd.module.Common.base.bean;

import epd.base.BaseBean;

public class BaseModuleInfo extends BaseBean {

    private String id;
    private String subName;
    private String pid;
    private String name;
    private boolean isOpen;
    private String icon;
    private String auditIsOpen;
    private String url;
    /**
     * A fully qualified class name. BaseModuleFrAdapter passes it to Class.forName and
     * newInstance, so it must name a BaseFragment subclass with an accessible no-argument
     * constructor.
     */
    private String moduleClass;
    private String moduleId;

    private BaseModuleInfo() {
    }

    /**
     * Fields not set here stay null, and isOpen stays false, until their setters are called.
     */
    public BaseModuleInfo(String name, String moduleClass, String moduleId) {
        this.name = name;
        this.moduleClass = moduleClass;
        this.moduleId = moduleId;
    }

    public String getAuditIsOpen() {
        return auditIsOpen;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getModuleClass() {
        return moduleClass;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public String getSubName() {
        return subName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * isIsOpen and isOpen read the same flag, and setIsOpen and setOpen both write it.
     */
    public boolean isIsOpen() {
        return isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setAuditIsOpen(String auditIsOpen) {
        this.auditIsOpen = auditIsOpen;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
