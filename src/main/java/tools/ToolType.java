package tools;

/**
 * The editor's current tool mode.
 */
public enum ToolType {
    /**
     * NONE while no tool is open; EditImageActivity sets BEAUTY when it shows the beauty tool.
     */
    NONE,
    BEAUTY
}
