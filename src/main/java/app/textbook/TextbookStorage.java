/*
 * Manages the on-disk copy of downloaded textbooks and Bible databases under one base folder,
 * preferring the app's external files folder and falling back to internal storage when it is
 * missing or unwritable. Each quarter lives in ssh/<quarter>/ with metadata.json, cover.png and
 * intro, lesson and story HTML files, and each Bible unpacks into bible/<name>/. Writers create
 * these files and readers rebuild the same relative paths to find them, so the path formats must
 * stay in step. A bundled asset maps short book names to numbers.
 */
package app.textbook;

import okio.Okio;

import android.content.Context;

import kotlinx.serialization.SerializersKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JvmStreamsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.io.FilesKt;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KTypeProjection;

import timber.log.Timber;

import util.DateFormatter;

import ua.lanlador.vkonteksti.repo.api.entities.LessonDay;
import ua.lanlador.vkonteksti.repo.api.entities.Textbook;

public final class TextbookStorage {
    /**
     * Starts empty, so getBookNumber returns null rather than failing if the asset cannot be read;
     * a successful decode replaces it whole.
     */
    private Map<String, Integer> bookNumbers = new LinkedHashMap<>();
    private File baseDir;
    private final File bibleDir;

    public TextbookStorage(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        this.baseDir = externalFilesDir;
        // getExternalFilesDir returns null when shared storage is unavailable; the exists and
        // canWrite checks send the other unusable cases to internal storage too.
        if (externalFilesDir == null || !baseDir.exists() || !baseDir.canWrite()) {
            baseDir = context.getFilesDir();
        }
        bibleDir = new File(baseDir, "bible");
        // The result is not checked, so an existing folder and a failed create both pass silently.
        bibleDir.mkdirs();
        try {
            InputStream is = context.getAssets().open("bibleBooksMap.json");
            // Builds the Map<String, Integer> type by hand at runtime to get its kotlinx
            // serializer.
            bookNumbers = (Map) JvmStreamsKt.decodeFromStream(
                Json.Default,
                SerializersKt.serializer(
                    Json.Default.getSerializersModule(),
                    Reflection.typeOf(
                        Map.class,
                        KTypeProjection.Companion.invariant(Reflection.typeOf(String.class)),
                        KTypeProjection.Companion.invariant(Reflection.typeOf(int.class))
                    )
                ),
                is
            );
            is.close();
        } catch (IOException e) {
            // Only IOException is caught here; a malformed JSON body raises a
            // SerializationException, which is not an IOException and leaves the constructor.
            Timber.Forest.e(e, "Unable to read Bible books mapping file");
        }
    }

    private final File lessonFile(String quarter, LessonDay day) {
        String format;
        // Picks a file name pattern by lesson type and fills in the quarter and the date as
        // yyyy-MM-dd; for quarter Q, a LESSON on 2020-01-04 gives ssh/Q/2020-01-04.html and
        // MISSIONARY_STORY gives ssh/Q/2020-01-04_story.html, while INTRO has one placeholder, so
        // String.format ignores the date.
        switch (day.getType()) {
            case LESSON:                format = "ssh/%s/%s.html"; break;
            case INTRO:                 format = "ssh/%s/intro.html"; break;
            case MISSIONARY_STORY:      format = "ssh/%s/%s_story.html"; break;
            // Any type other than these three fails here instead of yielding a path.
            default:                    throw new kotlin.NoWhenBranchMatchedException();
        }
        return new File(baseDir,
                String.format(format, new Object[]{ quarter,
                DateFormatter.format(day.getDate(), "yyyy-MM-dd") }));
    }

    /**
     * Has the (dir, name) shape of FilenameFilter, so listTextbooks sees only subfolders of ssh
     * and skips stray files.
     */
    private static final boolean isChildDirectory(File dir, String name) {
        return new File(dir, name).isDirectory();
    }

    private final File quarterDir(String quarter) {
        return new File(baseDir, String.format("ssh/%s", new Object[]{ quarter }));
    }

    /**
     * Deletes the whole parent folder of path, not only the file: a path such as bible/X/file
     * removes bible/X, matching the path extractBible returns. A bare name with no parent returns
     * false.
     */
    public final boolean deleteFile(String path) {
        File parentFile = new File(path).getParentFile();
        return parentFile == null ? false : FilesKt.deleteRecursively(parentFile);
    }

    public final void clearQuarter(String quarterStr) {
        File dir = new File(baseDir, String.format("ssh/%s", new Object[]{ quarterStr }));
        FilesKt.deleteRecursively(dir);
    }

    public final Integer getBookNumber(String shortName) {
        Map<String, Integer> map = bookNumbers;
        // Returns null for unknown names, and for all names when the asset failed to load.
        return map == null ? null : map.get(shortName);
    }

    public final String readLessonText(String quarter, LessonDay lessonDay) {
        File file = lessonFile(quarter, lessonDay);
        if (file.exists()) {
            try {
                // Read errors are logged and fall through to the empty string, so callers see the
                // same result for a missing file and an unreadable one.
                return FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
            } catch (Exception ex) {
                Timber.Forest.e(ex);
            }
        }
        return "";
    }

    public final File getCoverFile(String quarter) {
        return new File(baseDir, String.format("ssh/%s/cover.png", new Object[]{ quarter }));
    }

    public final File getBibleDir() {
        return bibleDir;
    }

    public final List<Textbook> listTextbooks() {
        ArrayList textbooks = new ArrayList();
        // list returns null when the ssh folder does not exist yet, which gives an empty result.
        String[] sshDirs = new File(baseDir, "ssh").list(TextbookStorage::isChildDirectory);
        if (sshDirs != null) {
            for (String dir : sshDirs) {
                Textbook tb = loadTextbook(dir);
                // Folders without a readable metadata.json are skipped instead of failing the
                // whole listing.
                if (tb != null) {
                    textbooks.add(tb);
                }
            }
        }
        return kotlin.collections.CollectionsKt.toList(textbooks);
    }

    public final Textbook loadTextbook(String quarterStr) {
        File mdFile = new File(baseDir, String.format("ssh/%s/metadata.json", new Object[]{ quarterStr }));
        Textbook textbook = null;
        // A missing file and a decode error both yield null; try-with-resources closes the stream
        // either way.
        if (mdFile.exists()) {
            try (FileInputStream stream = new FileInputStream(mdFile)) {
                textbook = (Textbook) JvmStreamsKt.decodeFromStream(
                    Json.Default,
                    SerializersKt.serializer(
                        Json.Default.getSerializersModule(),
                        Reflection.typeOf(Textbook.class)
                    ),
                    stream
                );
            } catch (Exception e) {
                Timber.Forest.e(e);
            }
        }
        return textbook;
    }

    public final boolean hasIntro(String quarter) {
        return new File(baseDir, String.format("ssh/%s/intro.html", new Object[]{ quarter })).exists();
    }

    public final boolean areLessonsPresent(String quarter, List<? extends LessonDay> lessonDays) {

        // Checks every day instead of stopping at the first gap, so each missing file gets logged;
        // an empty list counts as all present.
        boolean allPresent = true;
        for (LessonDay lessonDay : lessonDays) {
            File file = lessonFile(quarter, lessonDay);
            allPresent = allPresent && file.exists();
            if (!file.exists()) {
                Timber.Forest.e("Quarter " + quarter + " is not valid. " + file.getPath()
                        + " is not exists");
            }
        }

        return allPresent;
    }

    /**
     * Builds the same path as the MISSIONARY_STORY case of lessonFile whatever the day's type, so
     * a story can be tested for on any day.
     */
    public final boolean hasStoryFile(String quarter, LessonDay lessonDay) {
        File file = new File(baseDir, String.format("ssh/%s/%s_story.html",
            new Object[]{ quarter, DateFormatter.format(lessonDay.getDate(), "yyyy-MM-dd") }));
        return file.exists();
    }

    /**
     * Unpacks a zipped Bible into bible/<name>/ and returns the path of the last entry written.
     */
    public final String extractBible(String name, InputStream contentIS) {
        try {
            ZipInputStream itemsIS = new ZipInputStream(contentIS);
            File file = null;

            ZipEntry item = itemsIS.getNextEntry();
            File bibleFolder = new File(bibleDir, name);
            bibleFolder.mkdirs();

            while (item != null) {
                file = new File(bibleFolder, item.getName());
                // Canonical paths resolve .. and symbolic links before the prefix test; appending
                // the separator stops a sibling such as bible/ab from passing for the base
                // bible/a.
                String pathStr =  file.getCanonicalPath();
                String baseStr = bibleFolder.getCanonicalPath();
                // Entries must stay inside the target folder
                if (!StringsKt.startsWith(pathStr, baseStr + File.separator, false)) {
                    throw new SecurityException(
                            "Malformed path " + file.getCanonicalPath() + " in zip entry " + item.getName()
                        );
                }
                // FileOutputStream truncates an existing file, so an entry with the same name
                // overwrites it.
                FileOutputStream out = new FileOutputStream(file);
                kotlin.io.ByteStreamsKt.copyTo(itemsIS, out, 8192);
                out.flush();
                out.close();

                item = itemsIS.getNextEntry();
            }
            itemsIS.close();
            return file.getPath();
        } catch (Throwable t) {
            // Passes IOException or SecurityException on unchanged, although the method declares
            // no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * Works the same way as extractBible but writes into ssh/<quarter>/, logs a rejected path
     * before throwing and returns nothing; files that are absent from the archive are left in
     * place.
     */
    public final void extractQuarter(InputStream contentIS, String quarter) {
        try {
            File textbookPath = quarterDir(quarter);
            textbookPath.mkdirs();
            ZipInputStream itemsIS = new ZipInputStream(contentIS);
            ZipEntry item = itemsIS.getNextEntry();

            while (item != null) {
                File file = new File(textbookPath, item.getName());
                String pathStr =  file.getCanonicalPath();
                String baseStr = textbookPath.getCanonicalPath();
                // Entries must stay inside the target folder
                if (!StringsKt.startsWith(pathStr, baseStr + File.separator, false)) {
                    SecurityException ex = new SecurityException(
                            "Malformed path " + file.getCanonicalPath() + " in zip entry " + item.getName()
                    );
                    Timber.Forest.e(ex);
                    throw ex;
                }
                FileOutputStream out = new FileOutputStream(file);
                kotlin.io.ByteStreamsKt.copyTo(itemsIS, out, 8192);
                out.flush();
                out.close();

                item = itemsIS.getNextEntry();
            }
            itemsIS.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void saveCover(InputStream coverIS, String quarter) {
        try {
            quarterDir(quarter).mkdirs();
            // Same path as getCoverFile, so readers find what this writes.
            File file = new File(baseDir, String.format("ssh/%s/cover.png", new Object[]{ quarter }));

            FileOutputStream out = new FileOutputStream(file);
            kotlin.io.ByteStreamsKt.copyTo(coverIS, out, 8192);
            out.flush();
            out.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Serializes before touching the disk, so an encoding failure leaves any existing
     * metadata.json as it was; append false makes the sink truncate the file.
     */
    public final void saveTextbook(Textbook textbook) throws Exception {
        String json = Json.Default.encodeToString(
            SerializersKt.serializer(Json.Default.getSerializersModule(), Reflection.typeOf(Textbook.class)),
                textbook
        );
        // listTextbooks finds a quarter only through this file, so an extracted quarter is listed
        // only once its metadata has been saved.
        quarterDir(textbook.getQuarter()).mkdirs();
        File mdFile = new File(baseDir, String.format("ssh/%s/metadata.json", new Object[]{ textbook.getQuarter() }));
        okio.BufferedSink s = Okio.buffer(Okio.sink(mdFile, false));
        s.writeUtf8(json);
        s.flush();
        s.close();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
