package nl.ralvanor.workspacebuilder.model;

/**
 * The serviceinfo of a catalogus entry: the service's name, whether it is an INSPIRE service and
 * its authority.
 */
public class ServiceInfo {

    private String name;
    private boolean inspire;
    private String authority_name;
    private String authority_url;

    public String getName() {
        return name;
    }

    public boolean isInspire() {
        return inspire;
    }

    public String getAuthority_name() {
        return authority_name;
    }

    public String getAuthority_url() {
        return authority_url;
    }
}
