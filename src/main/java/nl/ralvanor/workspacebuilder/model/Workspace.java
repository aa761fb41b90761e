/*
 * A class with no fields or methods, so it holds no state.
 */
package nl.ralvanor.workspacebuilder.model;

public class Workspace {
}
