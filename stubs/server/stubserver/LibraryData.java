/*
 * State of the stand-in library server (see LibraryServer). The persistent part is read from
 * library.json with Gson; field names are the JSON keys. Everything else (sessions, tokens,
 * recovery mails, uploaded photos) lives only in memory. Changes are never written back to the file.
 *
 * Tests in the same JVM may read and change these fields directly; hold the lock of this object
 * (synchronized (server.data) { ... }) while doing so, the server does the same for each request.
 */
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LibraryData {

    /** Documents list answers 402 once today is after this date. */
    public LocalDate licence_expires;
    public List<User> users = new ArrayList<>();
    public List<DocType> types = new ArrayList<>();
    public List<Document> documents = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Notification> notifications = new ArrayList<>();

    // In-memory only (transient: not read from the data file).
    /** Open sessions by PHPSESSID value. */
    public transient Map<String, Session> sessions = new LinkedHashMap<>();
    /** Push registrations (/api/push/create), login is null when made without a session. */
    public transient List<PushToken> push_tokens = new ArrayList<>();
    /** Mobile (fingerprint) tokens registered with /api/mobile/addToken, by token value. */
    public transient Map<String, MobileToken> mobile_tokens = new LinkedHashMap<>();
    /** Password recovery mails sent by /api/password/forgot, oldest first. */
    public transient List<RecoveryMail> outbox = new ArrayList<>();
    /** Avatars uploaded with /api/uploader/users/photos, by generated file name. */
    public transient Map<String, byte[]> photos = new LinkedHashMap<>();

    public static class User {
        public int id;
        public String login;
        public String password;
        public String name;
        public String surname;
        public String email;
        public String additional_emails = "";
        public String lang = "en";
        /** File name served by GET /api/users_photos/<photo>; "" for none. */
        public String photo = "";
        public String position = "";
        public String department = "";
        /** Value returned as "token" by /api/logIn; generated at load when absent. */
        public String mobile_token;

        public String fullName() {
            return (name + " " + surname).trim();
        }
    }

    public static class DocType {
        public int id;
        public String name;
        public String color;
    }

    public static class Named {
        public String name;
    }

    public static class Department {
        public String id;
        public String name;
    }

    public static class Location {
        public int id;
        public String designation;
    }

    public static class Revision {
        public int id;
        public String number;
        public String notes;
        public String distribution;
        public String date;
        public String read_up;
        public String review_date;
        public String notify_date;
        public boolean open;
        public boolean download;
        public Location location;
    }

    public static class LibraryFile {
        public int id;
        /** Name without extension, as the app shows name + "." + extension. */
        public String name;
        public String extension;
        public String icon;
        public String action;
        /** Path relative to the files/ folder next to the data file. */
        public String path;
    }

    public static class Acceptance {
        public String login;
        public String date;
    }

    public static class Audit {
        public String login;
        public boolean accept;
        public String response;
        public String date;
    }

    public static class Document {
        public int id;
        public String number = "";
        public String title = "";
        public String descr = "";
        public String notes = "";
        public String edition_number = "";
        public String edition_date = "";
        public String edition_next_review = "";
        /** Epoch seconds; bumped when comments, acceptances or audits change the document. */
        public long last_edit;
        public String status;
        public String auto_status;
        public boolean is_archived;
        /** DocType id. */
        public int type;
        public Named developer;
        public Department developer_department;
        public String edition_descr = "";
        public String edition_notes = "";
        public Revision revision;
        public List<Revision> previous_revisions = new ArrayList<>();
        public List<LibraryFile> files = new ArrayList<>();
        /** Logins who may see the document without any duty. */
        public List<String> viewers = new ArrayList<>();
        /** Logins who must read and accept the document. */
        public List<String> readers = new ArrayList<>();
        public List<Acceptance> accepted = new ArrayList<>();
        /** Logins who must audit the document. */
        public List<String> auditors = new ArrayList<>();
        public List<Audit> audits = new ArrayList<>();
        /** Logins who opened the details / downloaded a file (in memory). */
        public List<String> opened = new ArrayList<>();
        public List<String> downloaded = new ArrayList<>();

        public boolean isDraft() {
            return "draft".equalsIgnoreCase(status);
        }

        public boolean visibleTo(String login) {
            return viewers.contains(login) || readers.contains(login) || auditors.contains(login);
        }

        public boolean hasAccepted(String login) {
            return accepted.stream().anyMatch(a -> a.login.equals(login));
        }

        public boolean hasAudited(String login) {
            return audits.stream().anyMatch(a -> a.login.equals(login));
        }

        /** The user still has to accept: a reader, not accepted yet, document issued. */
        public boolean mustAccept(String login) {
            return readers.contains(login) && !hasAccepted(login) && !isDraft() && !is_archived;
        }

        /** The user still has to audit. */
        public boolean mustAudit(String login) {
            return auditors.contains(login) && !hasAudited(login) && !is_archived;
        }
    }

    public static class Comment {
        public int id;
        public int id_document;
        public String login;
        public String text;
        public String date;
    }

    public static class Notification {
        public int id;
        public String login;
        /** null for a notification about no document. */
        public Integer id_document;
        public String title;
        public String message;
        public String date;
        public long timestamp;
    }

    public static class Session {
        public String id;
        public String login;
        public Instant expires;
    }

    public static class PushToken {
        public String device_id;
        public String device_type;
        public String device_name;
        public String login;
    }

    public static class MobileToken {
        public String token;
        public String login;
        public String referer;
        public String device_name;
    }

    public static class RecoveryMail {
        public String login;
        public String email;
        public String code;
        public Instant expires;
        public boolean used;
        public String text;
    }

    public User user(String login) {
        for (User u : users) {
            if (u.login.equals(login)) {
                return u;
            }
        }
        return null;
    }

    public Document document(int id) {
        for (Document d : documents) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    public DocType type(int id) {
        for (DocType t : types) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public boolean licenceExpired() {
        return licence_expires == null || LocalDate.now().isAfter(licence_expires);
    }
}
