/*
 * A style name, optionally tied to a workspace, with a flag telling whether the style already
 * exists. Only the name-only constructor is public, and it marks the style as not existing. The
 * private constructors also set the workspace, the flag, or both.
 */
package nl.ralvanor.workspacebuilder.model;

public class Style {
    
    private String name;
    
    /**
     * Stays null when the public constructor is used, until setWorkspace is called.
     */
    private String workspace;
    
    /* Whether or not the Style already exists */
    boolean existing;

    /**
     * Style without a workspace
     * @param name
     */
    public Style(String name) {
        setName(name);
        setExisting(false);
    }
    
    private Style(String name,String workspace) {
        setName(name);
        setWorkspace(workspace);
        setExisting(false);
    }
    
    private Style(String name,String workspace,Boolean existing) {
        setName(name);
        setWorkspace(workspace);
        setExisting(existing);
    }

    private Style(String name,Boolean existing) {
        setName(name);
        setExisting(existing);
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getWorkspace() {
        return workspace;
    }
    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }
    public boolean isExisting() {
        return existing;
    }
    public void setExisting(boolean existing) {
        this.existing = existing;
    }
}
