/*
 * Stand-in server, upload endpoints of the device (the app's UploadTask): the simple hash check,
 * the hash check of a target path (instant upload of content the device already holds), the
 * upload of the file's bytes from an offset, the hash commit and the thumbnail, for My files
 * (Staff), Office (BD, department) and another member's share (2Staff, owner_id).
 *
 * Bytes that arrive go to DATA/uploads/<hash>.part until the commit checks their size and SHA-1 and
 * moves them to the target path under DATA/files; the state's "fileHashes" maps each committed hash
 * to its file (relative to DATA/files), so a later upload of the same content is instant.
 * Thumbnails go to DATA/thumbnails/<hash>.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

import static standin.StandInServer.reply;

class TransferApi {
    /** The app hashes files up to this size whole (util/FastHashUtil), larger ones by samples. */
    private static final long WHOLE_HASH_SIZE = 200L * 1024 * 1024;

    static void install(StandInServer s) {
        if (!s.store.state.has("fileHashes")) {
            s.store.state.add("fileHashes", new JsonObject());
        }
        s.on("checkFileSimpleHash", r -> {
            if (DeviceApi.staffOf(s, r.param("access_token")) == null) {
                return reply(2005);
            }
            String hash = r.param("simpleHash");
            return known(s, hash) != null ? reply(2218) : reply(0, "offset", part(s, hash).length());
        });
        // per space: the hash check, the upload and the commit paths
        String[][] spaces = {
                {"Staff", "uploadStaffFileByHash2", "uploadStaffFile2", "uploadStaffFileHash2"},
                {"BD", "uploadFile2BDByHash2", "uploadFile2BD2", "uploadFileHash2BD2"},
                {"2Staff", "uploadFile2StaffByHash", "uploadFile2Staff2", "uploadFileHash2Staff2"}};
        for (String[] paths : spaces) {
            String space = paths[0];
            s.on(paths[1], r -> {
                File target = target(s, r, space);
                if (target == null) {
                    return reply(2005);
                }
                File have = known(s, r.param("hash"));
                if (have == null) {
                    return reply(2022, "offset", part(s, r.param("hash")).length());
                }
                target.getParentFile().mkdirs();
                Files.copy(have.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return reply(0);
            });
            s.on(paths[2], r -> {
                if (target(s, r, space) == null) {
                    return reply(2005);
                }
                byte[] bytes = filePart(r);
                File part = part(s, r.param("simpleHash"));
                long offset = Long.parseLong(r.param("offset"));
                if (bytes == null || offset > part.length()) {
                    return reply(2022, "offset", part.length());
                }
                part.getParentFile().mkdirs();
                try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                    out.setLength(offset);
                    out.seek(offset);
                    out.write(bytes);
                }
                return reply(0);
            });
            s.on(paths[3], r -> {
                File target = target(s, r, space);
                if (target == null) {
                    return reply(2005);
                }
                String hash = r.param("simpleHash");
                File part = part(s, hash);
                if (!part.exists() || part.length() != Long.parseLong(r.param("size"))
                        || part.length() <= WHOLE_HASH_SIZE && !sha1(part).equalsIgnoreCase(hash)) {
                    return reply(2010);
                }
                target.getParentFile().mkdirs();
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                String relative = new File(s.store.folder, "files").toPath().relativize(target.toPath()).toString();
                synchronized (s.store) {
                    s.store.state.getAsJsonObject("fileHashes").addProperty(hash, relative);
                    s.store.save();
                }
                return reply(0);
            });
        }
        s.on("uploadThumbnail", r -> {
            byte[] bytes = filePart(r);
            if (DeviceApi.staffOf(s, r.param("access_token")) == null || bytes == null) {
                return reply(2005);
            }
            File thumb = new File(s.store.folder, "thumbnails/" + r.param("hash"));
            thumb.getParentFile().mkdirs();
            Files.write(thumb.toPath(), bytes);
            return reply(0);
        });
    }

    /** The target file of an upload: under the signed-in member's, the department's or the owner's folder. */
    private static File target(StandInServer s, StandInServer.Request r, String space) {
        JsonObject staff = DeviceApi.staffOf(s, r.param("access_token"));
        if (staff == null || r.param("path") == null) {
            return null;
        }
        String root;
        if (space.equals("BD")) {
            root = "dept/" + r.param("department_id");
        } else if (space.equals("2Staff") && r.param("owner_id") != null) {
            root = "staff/" + r.param("owner_id");
        } else {
            root = "staff/" + staff.get("id").getAsInt();
        }
        return new File(s.store.folder, "files/" + root + "/" + r.param("path"));
    }

    /** The committed file with this hash, or null when the device holds no such content. */
    private static File known(StandInServer s, String hash) {
        if (hash == null || !s.store.state.getAsJsonObject("fileHashes").has(hash)) {
            return null;
        }
        File f = new File(s.store.folder, "files/" + s.store.state.getAsJsonObject("fileHashes").get(hash).getAsString());
        return f.isFile() ? f : null;
    }

    /** The bytes received so far of the content with this hash. */
    static File part(StandInServer s, String hash) {
        return new File(s.store.folder, "uploads/" + hash + ".part");
    }

    static String sha1(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The content of the multipart part named "file", or null. */
    static byte[] filePart(StandInServer.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[r.body.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(r.body, 0, body, 2, r.body.length);
        for (int start = indexOf(body, delimiter, 0); start >= 0; ) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start + delimiter.length);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) {
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
