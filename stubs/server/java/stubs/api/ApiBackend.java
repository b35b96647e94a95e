/*
 * Rules and in-memory state of the backend stand-in (see ApiServer). Not thread-safe on its own:
 * ApiServer calls it while holding its monitor. Users are kept as JSON records: the UserModel
 * fields plus server-only ones (id, password, tos_version = accepted terms, fcm_token, device_id,
 * device_type, applicant_id, pending_verdict, scans_completed).
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stubs.api.ApiServer.ApiError;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

/**
 * Every endpoint method takes the token's user record (null where the route reads no token) and
 * the request body, edits the record in place and returns the JSON reply, so ApiServer can bind
 * each one as a Handler; a 4xx answer is signalled by throwing ApiError with its JSON body.
 */
final class ApiBackend {

    /** The JSON fields of the app's UserModel; everything else on a record is server-only. */
    static final List<String> USER_FIELDS = List.of("username", "email", "registration_status",
            "resolution_status", "needs_to_agree_to_tos", "is_underage", "duplicate_username", "birth_date",
            "first_name", "last_name", "address", "town", "county", "country", "postcode", "gender",
            "phone_number", "photo", "alpha_numeric_number", "ethnicity");
    /**
     * normalized fills these with JSON null when a seed record lacks them; id, password and the
     * counters are handled separately.
     */
    static final List<String> SERVER_FIELDS = List.of("fcm_token", "device_id", "device_type", "applicant_id");
    /** Text fields update_user requires. */
    static final List<String> PROFILE_FIELDS = List.of("first_name", "last_name", "address", "town", "county",
            "country", "postcode", "phone_number", "gender");
    /** Details a verified user needs for resolution 2 (names and birth date come from the document). */
    static final List<String> CONTACT_FIELDS = List.of("address", "town", "county", "country", "postcode",
            "gender", "phone_number");

    /**
     * A record goes NEW to SCAN in scanStart, SCAN to PROCESSING on a successful scanComplete, and
     * PROCESSING to FINISHED when details applies the verdict; scanAborted sets NEW again.
     */
    static final int REG_NEW = 1, REG_SCAN = 2, REG_PROCESSING = 3, REG_FINISHED = 4;
    /**
     * New accounts start at RES_NONE; applyPendingVerdict sets 1, 2, 3, 4 or 5, and updateUser can
     * later move 1 to 2 once the contact fields are filled.
     */
    static final int RES_MISSING_DETAILS = 1, RES_COMPLETE = 2, RES_FAILED = 3, RES_FAILED_LIMIT = 4,
            RES_FAILED_DUPLICATE = 5, RES_NONE = 6;
    /** Completed scans a user may have; the verdict of a scan started after these is "limit reached". */
    static final int SCAN_LIMIT = 3;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /**
     * One to 150 letters, digits, underscores or the characters . @ + -; a space anywhere fails.
     */
    private static final Pattern USERNAME = Pattern.compile("^[\\w.@+-]{1,150}$");
    /**
     * 36 symbols, so a 4-character code has 36^4 = 1,679,616 possible values.
     */
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Shared message texts, so each kind of failure reads the same on every endpoint that reports
     * it.
     */
    private static final String REQUIRED = "This field is required.";
    private static final String BLANK = "This field may not be blank.";
    private static final String SHORT_PASSWORD = "This password is too short. It must contain at least 8 characters.";
    private static final String BAD_RESET = "Invalid or expired password reset link.";

    /**
     * Kept so load can re-read the same file on every reset.
     */
    private final Path seedFile;
    private final SecureRandom random = new SecureRandom();
    /**
     * Terms, clubs, ethnicities, history and documents are read from this parsed seed on each
     * request; only the user records are copied out and changed at runtime.
     */
    private JsonObject seed;
    /**
     * Endpoints edit these records in place, so changes last until the next load.
     */
    private final List<JsonObject> users = new ArrayList<>();
    /**
     * Entries are removed only by load, so every token ever issued stays valid until then.
     */
    private final Map<String, String> tokens = new HashMap<>();      // auth token -> username
    /**
     * put replaces the old value, so asking for a new link makes the earlier token fail;
     * resetSetNew removes the token after one use.
     */
    private final Map<String, String> resetTokens = new HashMap<>(); // username -> its one live reset token
    /**
     * Package-private so ApiServer.lastResetLink can read it under the backend monitor.
     */
    String lastResetLink;

    ApiBackend(Path seedFile) {
        this.seedFile = seedFile;
        // Loading at once means an unreadable seed makes construction itself fail.
        load();
    }

    /** (Re)loads the seed file: fresh state. */
    void load() {
        try {
            seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        } catch (IOException e) {
            // Unchecked, so load can be called from reset and the constructor without a throws
            // clause.
            throw new UncheckedIOException("cannot read seed " + seedFile.toAbsolutePath(), e);
        }
        // All state is cleared before refilling, so tokens and reset links from before a reload
        // stop working.
        users.clear();
        tokens.clear();
        resetTokens.clear();
        lastResetLink = null;
        // Each record is a deep copy, so runtime edits never touch the parsed seed and a second
        // load starts from the original data.
        seed.getAsJsonArray("users").forEach(e -> users.add(normalized(e.getAsJsonObject().deepCopy())));
    }

    /**
     * Gives every record every field, so later lookups see JSON null rather than a missing key;
     * mutates and returns the same object.
     */
    private static JsonObject normalized(JsonObject u) {
        for (String f : USER_FIELDS) if (!u.has(f)) u.add(f, JsonNull.INSTANCE);
        for (String f : SERVER_FIELDS) if (!u.has(f)) u.add(f, JsonNull.INSTANCE);
        // tos_version 0 means no terms accepted, so needs_to_agree_to_tos is true whenever any
        // terms version is above 0.
        if (!u.has("tos_version")) u.addProperty("tos_version", 0);
        if (!u.has("pending_verdict")) u.addProperty("pending_verdict", false);
        if (!u.has("scans_completed")) u.addProperty("scans_completed", 0);
        // Dropped because userModel derives it from tos_version against the latest terms version.
        u.remove("needs_to_agree_to_tos"); // always computed
        return u;
    }

    // ---- lookups ----

    JsonObject findUser(String username) { return find("username", username); }

    /**
     * An unknown token maps to null, and find returns null for a null value, so the caller gets
     * null rather than an exception.
     */
    JsonObject userForToken(String token) { return findUser(tokens.get(token)); }

    /** Case-insensitive match on username or email. */
    private JsonObject find(String field, String value) {
        // The wanted value is trimmed but the stored one is not; records whose field is null never
        // match, and the first match in list order wins.
        return value == null ? null : users.stream()
                .filter(u -> value.trim().equalsIgnoreCase(text(u, field))).findFirst().orElse(null);
    }

    /**
     * Every element must be an object holding an integer field; with versions [1, 2], a value of 3
     * gives false.
     */
    private static boolean hasEntry(JsonArray list, String field, int value) {
        return StreamSupport.stream(list.spliterator(), false)
                .anyMatch(e -> e.getAsJsonObject().get(field).getAsInt() == value);
    }

    /**
     * The highest version, or 0 with no terms: versions 1, 3, 2 give 3.
     */
    private int latestTermsVersion() {
        return StreamSupport.stream(seed.getAsJsonArray("terms").spliterator(), false)
                .mapToInt(t -> t.getAsJsonObject().get("version").getAsInt()).max().orElse(0);
    }

    // ---- endpoints ----

    /**
     * tos/latest. The Authorization header is optional here (ApiServer.Auth.OPTIONAL): the app's
     * RegisterFragment fetches the latest terms before anyone is signed in, sending "". An unknown
     * token still gets 401.
     */
    JsonElement latestTerms(JsonObject user, JsonObject body) {
        // Returns a copy of the first entry carrying the highest version, so the caller cannot
        // alter the seed.
        int latest = latestTermsVersion();
        for (JsonElement t : seed.getAsJsonArray("terms")) {
            if (t.getAsJsonObject().get("version").getAsInt() == latest) return t.deepCopy();
        }
        // Reached when the terms list is empty: latest is then 0 and the loop finds nothing.
        return new JsonObject();
    }

    JsonElement agreeToTerms(JsonObject user, JsonObject body) throws ApiError {
        // Accepts 2, 2.0 or "2"; 2.5 or "abc" give null.
        Integer version = intValue(body, "tos_version");
        if (version == null || !hasEntry(seed.getAsJsonArray("terms"), "version", version)) {
            // A missing field gets "required"; a present but non-integral or unlisted value gets
            // "Unknown terms version."
            throw new ApiError(400, fieldError("tos_version", body.has("tos_version") ? "Unknown terms version." : REQUIRED));
        }
        // Any listed version is stored, even one older than the latest, in which case
        // needs_to_agree_to_tos stays true.
        user.addProperty("tos_version", version);
        return new JsonObject();
    }

    JsonElement login(JsonObject user, JsonObject body) throws ApiError {
        // Both fields are checked before throwing, so a body missing both gets both errors in one
        // 400.
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String username = require(body, "username", errors);
        String password = require(body, "password", errors);
        throwIfAny(errors);
        // The username match is trimmed and case-insensitive; the password below must match
        // exactly.
        JsonObject u = findUser(username);
        if (u == null || !u.get("password").getAsString().equals(password)) {
            // One message for both an unknown user and a wrong password.
            throw new ApiError(400, fieldError("non_field_errors", "Unable to log in with provided credentials."));
        }
        // Each login issues a further token without revoking older ones.
        return tokenFor(u);
    }

    JsonElement register(JsonObject user, JsonObject body) throws ApiError {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        // Username and email are trimmed before checking and storing; the password is kept as
        // sent.
        String username = trim(require(body, "username", errors));
        String email = trim(require(body, "email", errors));
        String password = require(body, "password", errors);
        // The duplicate check runs only for a well-formed name, so a username gets at most one
        // message.
        if (username != null && !USERNAME.matcher(username).matches()) {
            add(errors, "username", "Enter a valid username. This value may contain only letters, numbers, and @/./+/-/_ characters.");
        } else if (username != null && findUser(username) != null) {
            add(errors, "username", "A user with that username already exists.");
        }
        if (email != null && !EMAIL.matcher(email).matches()) {
            add(errors, "email", "Enter a valid email address.");
        } else if (email != null && find("email", email) != null) {
            add(errors, "email", "A user with that email address already exists.");
        }
        // Counts characters: "1234567" fails, "12345678" passes.
        if (password != null && password.length() < 8) add(errors, "password", SHORT_PASSWORD);
        // All checks run before the record is built, so a rejected request leaves users unchanged.
        throwIfAny(errors);

        Integer tos = intValue(body, "tos_version");
        JsonObject u = new JsonObject();
        // One above the highest existing id: ids 1, 2 and 5 give 6, an empty list gives 1.
        u.addProperty("id", users.stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1);
        u.addProperty("username", username);
        u.addProperty("email", email);
        u.addProperty("password", password);
        // A missing or unlisted version is stored as 0 instead of failing, unlike agreeToTerms.
        u.addProperty("tos_version", tos != null && hasEntry(seed.getAsJsonArray("terms"), "version", tos) ? tos : 0);
        u.addProperty("registration_status", REG_NEW);
        u.addProperty("resolution_status", RES_NONE);
        u.addProperty("alpha_numeric_number", newAlphaCode());
        // Only primitive values are copied; anything else is stored as null.
        for (String f : List.of("fcm_token", "device_id", "device_type")) {
            String v = text(body, f);
            u.add(f, v == null ? JsonNull.INSTANCE : new JsonPrimitive(v));
        }
        // normalized fills the remaining USER_FIELDS with null and adds the counters.
        users.add(normalized(u));
        // Registering signs the new user in at once.
        return tokenFor(u);
    }

    JsonElement resetGetToken(JsonObject user, JsonObject body) throws ApiError {
        String email = text(body, "email");
        // A blank e-mail gets a detail error, not a field error.
        if (email == null || email.isBlank()) throw new ApiError(400, detail("An e-mail address is required."));
        JsonObject u = find("email", email);
        if (u == null) throw new ApiError(400, detail("There is no account with this e-mail address."));
        // 16 random bytes give a 32-character hex token.
        String token = randomHex(16), username = u.get("username").getAsString(), to = u.get("email").getAsString();
        resetTokens.put(username, token);
        // Each part is URL-encoded, so a "+" in an address is sent as %2B and not read back as a
        // space.
        lastResetLink = "https://app.service.example/reset/?token=" + enc(token) + "&email=" + enc(to)
                + "&username=" + enc(username);
        // Printed instead of mailed; the flush makes it visible at once to anything reading
        // standard output.
        System.out.println("[api stub] password reset e-mail to " + to + ": " + lastResetLink);
        System.out.flush();
        return detail("Password reset e-mail has been sent.");
    }

    JsonElement resetSetNew(JsonObject user, JsonObject body) throws ApiError {
        // A missing e-mail gives a null lookup value and so a null user, which the check below
        // rejects.
        JsonObject u = find("email", text(body, "email"));
        String token = text(body, "token");
        // Unknown e-mail, missing token and stale token all get the same message, and this runs
        // before the password rules.
        if (u == null || token == null || !token.equals(resetTokens.get(u.get("username").getAsString()))) {
            throw new ApiError(400, detail(BAD_RESET));
        }
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String p1 = require(body, "new_password1", errors);
        String p2 = require(body, "new_password2", errors);
        // A short first password and a mismatch can both be reported; the mismatch only when both
        // fields are present.
        if (p1 != null && p1.length() < 8) add(errors, "new_password1", SHORT_PASSWORD);
        if (p1 != null && p2 != null && !p1.equals(p2)) add(errors, "new_password2", "The two password fields didn't match.");
        throwIfAny(errors);
        u.addProperty("password", p1);
        // Removing the token after success makes each reset link work once.
        resetTokens.remove(u.get("username").getAsString());
        return detail("Password has been reset with the new password.");
    }

    JsonElement updateUser(JsonObject user, JsonObject body) throws ApiError {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        Map<String, String> values = new LinkedHashMap<>();
        // All nine fields are required, each missing or blank one gets its own error, and the kept
        // values are trimmed.
        for (String f : PROFILE_FIELDS) values.put(f, trim(require(body, f, errors)));
        LocalDate birth = null; // errors about it go to non_field_errors, the app's error model has no birth_date
        String birthText = trim(text(body, "birth_date"));
        // A missing or blank birth date keeps the stored one.
        if (birthText != null && !birthText.isEmpty()) {
            try {
                // ISO form only: "2001-2-3" and "2001-02-29" both fail to parse.
                birth = LocalDate.parse(birthText);
                if (birth.isAfter(today())) add(errors, "non_field_errors", "The birth date cannot be in the future.");
            } catch (DateTimeParseException e) {
                add(errors, "non_field_errors", "Birth date has wrong format. Use YYYY-MM-DD.");
            }
        }
        Integer ethnicity = null;
        // An omitted or null ethnicity keeps the stored one, so it cannot be cleared here.
        if (body.has("ethnicity") && !body.get("ethnicity").isJsonNull()) {
            ethnicity = intValue(body, "ethnicity");
            // The value must equal a "key" of one of the seed's ethnicities.
            if (ethnicity == null || !hasEntry(seed.getAsJsonArray("ethnicities"), "key", ethnicity)) {
                add(errors, "non_field_errors", "Unknown ethnicity.");
            }
        }
        // Nothing is stored unless every check passed.
        throwIfAny(errors);
        values.forEach(user::addProperty);
        if (birth != null) {
            user.addProperty("birth_date", birth.toString());
            // is_underage is recomputed from the new date.
            user.addProperty("is_underage", isUnderage(birth));
        }
        if (ethnicity != null) user.addProperty("ethnicity", ethnicity);
        // Only a finished verification that lacked details is promoted; any other status is left
        // as it is.
        if (intOf(user, "registration_status") == REG_FINISHED
                && intOf(user, "resolution_status") == RES_MISSING_DETAILS && detailsComplete(user)) {
            user.addProperty("resolution_status", RES_COMPLETE);
        }
        return new JsonObject();
    }

    JsonElement scanStart(JsonObject user, JsonObject body) throws ApiError {
        // Trimmed, then compared case-sensitively: " ixsafen " passes, "Ixsafen" does not.
        String provider = trim(text(body, "provider"));
        if (provider == null || provider.isEmpty()) throw new ApiError(400, fieldError("provider", REQUIRED));
        if (!provider.equals("ixsafen")) throw new ApiError(400, fieldError("provider", "Unknown provider."));
        // A fresh applicant id each start replaces the previous one.
        String applicantId = UUID.randomUUID().toString();
        user.addProperty("applicant_id", applicantId);
        user.addProperty("registration_status", REG_SCAN);
        // Clearing the flag drops any earlier scan result not yet read by details.
        user.addProperty("pending_verdict", false);
        JsonObject parameters = obj("applicantId", new JsonPrimitive(applicantId));
        // 24 random bytes give a 48-character hex token.
        parameters.addProperty("mobileSdkToken", "sdk-" + randomHex(24));
        JsonObject out = obj("providerName", new JsonPrimitive("ixsafen"));
        out.add("parameters", parameters);
        return out;
    }

    JsonElement scanAborted(JsonObject user, JsonObject body) {
        // Aborting leaves resolution_status and scans_completed untouched.
        user.addProperty("registration_status", REG_NEW);
        user.addProperty("pending_verdict", false);
        return wrapped(user);
    }

    JsonElement scanComplete(JsonObject user, JsonObject body) throws ApiError {
        String result = trim(text(body, "gidResult"));
        if (result == null || result.isEmpty()) throw new ApiError(400, fieldError("gidResult", REQUIRED));
        // Only "gid.success" advances the record; any other non-blank result returns it unchanged.
        if (result.equals("gid.success")) {
            user.addProperty("registration_status", REG_PROCESSING);
            user.addProperty("pending_verdict", true);
            // The fourth successful scan makes scans_completed 4, above SCAN_LIMIT, so its verdict
            // is "limit reached".
            user.addProperty("scans_completed", intOf(user, "scans_completed") + 1);
        }
        return wrapped(user);
    }

    JsonElement fcmToken(JsonObject user, JsonObject body) throws ApiError {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String token = trim(require(body, "fcm_token", errors));
        throwIfAny(errors);
        user.addProperty("fcm_token", token);
        for (String f : List.of("device_id", "device_type")) {
            // Device fields are replaced only when sent as primitives; otherwise the old values
            // stay.
            if (text(body, f) != null) user.addProperty(f, text(body, f));
        }
        return new JsonObject();
    }

    JsonElement clubs(JsonObject user, JsonObject body) {
        return obj("clubs", seed.getAsJsonArray("clubs").deepCopy());
    }

    JsonElement ethnicities(JsonObject user, JsonObject body) {
        return obj("ethnicities", seed.getAsJsonArray("ethnicities").deepCopy());
    }

    /** The token's user's entries, in stored order; date_time as ISO-8601 UTC, date_time_ts in seconds. */
    JsonElement history(JsonObject user, JsonObject body) {
        JsonArray entries = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("history")) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            // Keeps only entries whose mobile_user_id equals the user's id; intOf reads a missing
            // value as 0.
            if (intOf(entry, "mobile_user_id") != intOf(user, "id")) continue;
            Instant at = Instant.parse(entry.get("date_time").getAsString());
            // Rewritten through Instant.toString, so the output has one normal form whatever form
            // the seed used.
            entry.addProperty("date_time", at.toString());
            entry.addProperty("date_time_ts", at.getEpochSecond());
            entries.add(entry);
        }
        return obj("entries", entries);
    }

    JsonElement details(JsonObject user, JsonObject body) {
        // The verdict is applied only when details is read, so the record stays PROCESSING until
        // then.
        applyPendingVerdict(user);
        return userModel(user);
    }

    // ---- verification ----

    /**
     * Stands in for the identity provider's report: the seed's document for the user, if any. A
     * scan past the limit, a document that did not pass ("passed": false) and a person who already
     * has a verified account each fail with their own resolution. A document may give "age" in
     * years instead of a birth date, for a person who stays that age.
     */
    private void applyPendingVerdict(JsonObject user) {
        // Runs once per successful scan: the flag is cleared before anything else.
        if (intOf(user, "registration_status") != REG_PROCESSING || !user.get("pending_verdict").getAsBoolean()) return;
        user.addProperty("pending_verdict", false);
        user.addProperty("registration_status", REG_FINISHED);
        // Documents are looked up by the exact stored username as the JSON key.
        JsonElement doc = seed.has("documents") ? seed.getAsJsonObject("documents").get(user.get("username").getAsString()) : null;
        if (doc == null || !doc.isJsonObject()) {
            // No document means a failed verdict, and names and birth date stay as they were.
            user.addProperty("resolution_status", RES_FAILED);
            return;
        }
        JsonObject d = doc.getAsJsonObject();
        // With "age": 17 the birth date is exactly 17 years before today, so the person is
        // underage on every run.
        LocalDate birth = d.has("age") ? today().minusYears(d.get("age").getAsInt())
                : LocalDate.parse(d.get("birth_date").getAsString());
        // The document's names and birth date overwrite those the user entered, before the
        // duplicate check uses them.
        user.addProperty("first_name", d.get("first_name").getAsString());
        user.addProperty("last_name", d.get("last_name").getAsString());
        user.addProperty("birth_date", birth.toString());
        user.addProperty("is_underage", isUnderage(birth));
        JsonObject duplicate = verifiedTwin(user);
        // Order matters: the limit wins over a failed document, which wins over a duplicate, so a
        // fourth scan fails on the limit even with a passing document.
        if (intOf(user, "scans_completed") > SCAN_LIMIT) {
            user.addProperty("resolution_status", RES_FAILED_LIMIT);
        } else if (d.has("passed") && !d.get("passed").getAsBoolean()) {
            user.addProperty("resolution_status", RES_FAILED);
        } else if (duplicate != null) {
            user.addProperty("resolution_status", RES_FAILED_DUPLICATE);
            user.addProperty("duplicate_username", duplicate.get("username").getAsString());
        } else {
            // A passing document gives 2 when every contact field is filled, else 1.
            user.addProperty("resolution_status", detailsComplete(user) ? RES_COMPLETE : RES_MISSING_DETAILS);
        }
    }

    /** Another verified account (resolution 1 or 2) with the same names and birth date, or null. */
    private JsonObject verifiedTwin(JsonObject user) {
        // Skips the record itself by identity and compares names and birth date
        // case-insensitively; String.valueOf turns the other record's null into the text "null".
        return users.stream().filter(u -> u != user && intOf(u, "registration_status") == REG_FINISHED
                        && (intOf(u, "resolution_status") == RES_MISSING_DETAILS || intOf(u, "resolution_status") == RES_COMPLETE)
                        && List.of("first_name", "last_name", "birth_date").stream()
                                .allMatch(f -> text(user, f).equalsIgnoreCase(String.valueOf(text(u, f)))))
                .findFirst().orElse(null);
    }

    private static boolean detailsComplete(JsonObject user) {
        // A whitespace-only value counts as missing.
        return CONTACT_FIELDS.stream().allMatch(f -> text(user, f) != null && !text(user, f).isBlank());
    }

    /**
     * Whole years only: someone who turns 18 tomorrow counts as 17 and so underage.
     */
    private static boolean isUnderage(LocalDate birth) { return Period.between(birth, today()).getYears() < 18; }

    /**
     * All date rules use the UTC calendar day, not the machine's zone.
     */
    private static LocalDate today() { return LocalDate.now(ZoneOffset.UTC); }

    // ---- output ----

    /** The record as the app's UserModel: its fields only, needs_to_agree_to_tos computed. */
    private JsonObject userModel(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String f : USER_FIELDS) {
            // True when the accepted version is below the latest; with no terms the latest is 0,
            // so it is false.
            if (f.equals("needs_to_agree_to_tos")) out.addProperty(f, intOf(user, "tos_version") < latestTermsVersion());
            else out.add(f, user.has(f) ? user.get(f).deepCopy() : JsonNull.INSTANCE);
        }
        return out;
    }

    private JsonObject wrapped(JsonObject user) {
        // Scan endpoints answer with the model under "user_details".
        return obj("user_details", userModel(user));
    }

    /** A new auth token for the user; earlier ones stay valid. */
    private JsonObject tokenFor(JsonObject user) {
        // 20 random bytes give a 40-character hex token.
        String token = randomHex(20);
        tokens.put(token, user.get("username").getAsString());
        return obj("token", new JsonPrimitive(token));
    }

    /** The "detail" text of an error body, else its first field message. */
    static String firstMessage(JsonObject error) {
        // "detail" wins; otherwise the first array in insertion order, so
        // {"username":["A"],"email":["B"]} gives "A".
        if (error.has("detail")) return error.get("detail").getAsString();
        for (Map.Entry<String, JsonElement> e : error.entrySet()) {
            if (e.getValue().isJsonArray()) return e.getValue().getAsJsonArray().get(0).getAsString();
        }
        // Null when there is neither a detail nor any field array.
        return null;
    }

    static JsonObject detail(String message) {
        return obj("detail", new JsonPrimitive(message));
    }

    /**
     * Builds {"field": ["message"]}, the same shape throwIfAny produces.
     */
    static JsonObject fieldError(String field, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        return obj(field, list);
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    // ---- input helpers ----

    private static void add(Map<String, List<String>> errors, String field, String message) {
        // Messages for one field keep the order they were added.
        errors.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
    }

    private static void throwIfAny(Map<String, List<String>> errors) throws ApiError {
        if (errors.isEmpty()) return;
        // Fields appear in the order they were first reported, since the map is a LinkedHashMap.
        JsonObject out = new JsonObject();
        errors.forEach((field, messages) -> {
            JsonArray list = new JsonArray();
            messages.forEach(list::add);
            out.add(field, list);
        });
        throw new ApiError(400, out);
    }

    /** A field as text (numbers too), or null when missing, null or not a primitive. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // The number 2 gives "2" and true gives "true"; objects and arrays give null.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String trim(String s) { return s == null ? null : s.trim(); }

    /** The untrimmed text, or null after recording "required" or "blank" for the field. */
    private static String require(JsonObject o, String key, Map<String, List<String>> errors) {
        // The result is untrimmed, so callers that store it trim it themselves; whitespace-only
        // text is recorded as blank.
        String s = text(o, key);
        if (s == null) add(errors, key, REQUIRED);
        else if (s.isBlank()) add(errors, key, BLANK);
        return s == null || s.isBlank() ? null : s;
    }

    /** An integral number (or numeric text), else null. */
    private static Integer intValue(JsonObject o, String key) {
        try {
            // A null field makes trim return null, and the parse's NullPointerException is caught
            // below; "2.0" gives 2 and "1e3" gives 1000.
            double d = Double.parseDouble(trim(text(o, key)));
            // Fractions, NaN, infinities and magnitudes from Integer.MAX_VALUE upward all give
            // null.
            return d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE ? (int) d : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing or null field reads as 0.
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    // ---- random values ----

    /** 4 upper-case letters/digits, unique among users. */
    private String newAlphaCode() {
        // Draws again until the code is not used by any user.
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
            String code = sb.toString();
            if (users.stream().noneMatch(u -> code.equalsIgnoreCase(text(u, "alpha_numeric_number")))) return code;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        // Each byte, negative ones included, gives two lower-case digits: -1 gives "ff", 10 gives
        // "0a", so n bytes give 2n characters.
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /**
     * Form encoding in UTF-8: a space becomes "+" and "@" becomes %40.
     */
    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
}
