package cn.zalvelio.www.ezonrunning.migrate.network.entity;

/**
 * The runnerkit service's answer to a data-pass request: the pass it sent to the e-mail address,
 * which the user types back to show the address is theirs.
 */
public class SendEmailResult {
    private String dataPass;

    public String getDataPass() {
        return dataPass;
    }
}
