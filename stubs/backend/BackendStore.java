// Working replacement for the app's backend (not served): its stored state (accounts, who a ticket belongs to, tab layout, app versions, service phone).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class BackendStore {

    /** A broker account; the fields mirror what the login reply carries. */
    public static class Account {
        public String userName;
        public String password;
        public String brokerId;
        public String imToken;
        public String cityId;
        public String companyId;
        public String phone;
        public Double latitude;
        public Double longitude;
        public boolean bindHouses;
    }

    /** One bottom tab of the work bench. type 1 is the publish button. */
    public static class Tab {
        public String pageName;
        public String title;
        public String iconUrl;
        public String params;
        public int type;

        public Tab(String pageName, String title, int type, String params) {
            this.pageName = pageName;
            this.title = title;
            this.type = type;
            this.params = params;
        }
    }

    private final Map<String, Account> accountsByUser = new ConcurrentHashMap<>();
    private final Map<String, String> userByTicket = new ConcurrentHashMap<>();
    private final List<Tab> tabs = new CopyOnWriteArrayList<>();
    private final List<String[]> releases = new CopyOnWriteArrayList<>();
    private volatile String servicePhone;
    private volatile Function<String, String> ticketOwner = userByTicket::get;

    public Account addAccount(String userName, String password, String brokerId) {
        Account account = new Account();
        account.userName = userName;
        account.password = password;
        account.brokerId = brokerId;
        account.imToken = UUID.randomUUID().toString();
        accountsByUser.put(userName, account);
        return account;
    }

    /** A new ticket for a matching user name and password, or null. */
    public String issueTicket(String userName, String password) {
        Account account = userName == null ? null : accountsByUser.get(userName);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        userByTicket.put(ticket, userName);
        return ticket;
    }

    public void revokeTicket(String ticket) {
        if (ticket != null) {
            userByTicket.remove(ticket);
        }
    }

    /**
     * Lets the sign-in service say whose a ticket is (it returns the user key the account was
     * added under, or null); by default only tickets from issueTicket are known.
     */
    public void setTicketOwner(Function<String, String> ticketOwner) {
        this.ticketOwner = ticketOwner;
    }

    public Account accountByTicket(String ticket) {
        String user = ticket == null ? null : ticketOwner.apply(ticket);
        return user == null ? null : accountsByUser.get(user);
    }

    public Account accountByBrokerId(String brokerId) {
        for (Account account : accountsByUser.values()) {
            if (account.brokerId.equals(brokerId)) {
                return account;
            }
        }
        return null;
    }

    public List<Tab> tabs() {
        return tabs;
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
    }

    /** Publishes a release; the newest one added is the current version. */
    public void addRelease(String version, String description, String downloadUrl) {
        releases.add(new String[]{version, description, downloadUrl});
    }

    public String[] latestRelease() {
        return releases.isEmpty() ? null : releases.get(releases.size() - 1);
    }

    public List<String[]> releases() {
        return new ArrayList<>(releases);
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }
}
