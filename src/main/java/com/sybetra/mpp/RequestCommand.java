/*
 * Names an endpoint command together with a flag for whether its data is encrypted. Only the
 * command string has a getter, and the flag appears only in debug toString output.
 */
package com.sybetra.mpp;

class RequestCommand {

    private String command;
    private boolean dataEncrypted;

    RequestCommand(final String command, final boolean dataEncrypted) {
        this.command = command;
        this.dataEncrypted = dataEncrypted;
    }

    String getCommand() {
        return command;
    }

    @Override
    public String toString() {
        // Outside debug builds a command prints as an empty string, so neither the endpoint name
        // nor the encryption flag is shown.
        if (!DebugConfig.DEBUG) {
            return "";
        } else {
            return "RequestCommand"
                   + "["
                   + "\n\t"
                   + "command: "
                   + command
                   + "\n\t"
                   + "dataEncrypted: "
                   + dataEncrypted
                   + "\n"
                   + "]";
        }
    }
}
