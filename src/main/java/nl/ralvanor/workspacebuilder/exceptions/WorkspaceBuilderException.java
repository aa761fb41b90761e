/*
 * Unchecked exception that carries only a message, so callers can throw it without declaring it.
 */
package nl.ralvanor.workspacebuilder.exceptions;

public class WorkspaceBuilderException extends RuntimeException {

    private static final long serialVersionUID = -7890255541753315033L;
    public WorkspaceBuilderException(String message)
    { 
        super(message); 
    } 
}
