/*
 * Static helpers over the external MediaStore video table. They build one VideoGroup per bucket,
 * Video lists (all, one bucket, or a name search), counts and thumbnails, and format size and
 * duration text. Each Video list goes through extractVideoList, which converts every row and
 * closes a non-empty cursor; the fetching methods close the cursor themselves only when it is
 * empty. Most fetches log a thrown exception and return an empty list or zero.
 */
package net.beltavan.vrplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.beltavan.vrplayer.model.Video;
import net.beltavan.vrplayer.model.VideoGroup;

public class MediaUtils {

    public static List<VideoGroup> getVideoGroups(Context c) {
        ArrayList<VideoGroup> groups = new ArrayList<>();
        // Projection order matters: the GROUP BY below refers to bucket_id and bucket_display_name
        // by their positions 1 and 2.
        String[] PROJECTION_BUCKET = {"bucket_id",
                "bucket_display_name",
                "datetaken",
                "_data"};
        // Closes the provider's WHERE parenthesis to append a GROUP BY clause.
        String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        String BUCKET_ORDER_BY = "bucket_display_name ASC";
        // Wrapped in parentheses, the selection yields WHERE (1) GROUP BY 1,(2), so each bucket id
        // and name pair gives one row; datetaken and _data come from whichever row SQLite takes
        // for that group.
        Cursor cur = c.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_BUCKET,
                BUCKET_GROUP_BY,
                null,
                BUCKET_ORDER_BY);
        Log.v("ListingVideos", " query count=" + cur.getCount());
        // An empty result skips the loop and returns an empty list; the cursor is still closed
        // below.
        if (cur.moveToFirst()) {
            String bucket;
            String date;
            String data;
            int bucketColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = cur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketIdColumn = cur.getColumnIndex("bucket_id");
            do {
                bucket = cur.getString(bucketColumn);
                date = cur.getString(dateColumn);
                data = cur.getString(dataColumn);
                long bucketId = cur.getInt(bucketIdColumn);
                // Rows with a null or empty display name are dropped, so such buckets appear in no
                // group.
                if (bucket != null && bucket.length() > 0) {
                    VideoGroup vc = new VideoGroup();
                    vc.setBucketId(bucketId);
                    vc.setBucketName(bucket);
                    vc.setDateTaken(date);
                    vc.setData(data);
                    // Counts by bucket id, so two buckets with the same name each get their own count.
                    vc.setTotalCount(videoCountByAlbum(c, bucketId));
                    groups.add(vc);
                    Log.v("ListingVideos", " bucket=" + bucket + "  date_taken=" + date + "  _data=" + data + " bucket_id=" + bucketId);
                }
            } while (cur.moveToNext());
        }
        cur.close();
        return groups;
    }

    /**
     * Counts rows in one bucket through a bound ? argument; returns 0 when the bucket has none or
     * the query throws.
     */
    private static int videoCountByAlbum(Context c, long bucketId) {
        try {
            String bucket = String.valueOf(bucketId);
            String searchParams = MediaStore.Video.Media.BUCKET_ID + " = ?";
            Cursor cursor = c.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    searchParams, new String[] {bucket}, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Matches any display name containing the query: "cat" becomes the pattern %cat%, and % or _
     * typed in the query act as LIKE wildcards too.
     */
    public static ArrayList<Video> searchVideos(Context c, String query) {
        ArrayList<Video> videos = new ArrayList<>();
        try {
            Cursor cur = c.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?",
                    new String[] {"%"+query+"%"},
                    null);
            // A non-empty cursor is closed by extractVideoList, so only the empty one is closed
            // here.
            if (cur.getCount() > 0) {
                videos.addAll(extractVideoList(cur));
            } else {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Lists one bucket's videos, newest DATE_TAKEN first; the bucket id is written into the
     * selection text instead of a bound argument.
     */
    public static ArrayList<Video> getVideos(Context c, long bucketId) {
        ArrayList<Video> videos = new ArrayList<>();
        try {
            String searchParams = MediaStore.Video.Media.BUCKET_ID + " = " + "\"" + String.valueOf(bucketId) + "\"";
            Cursor cur = c.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    searchParams, null, MediaStore.Video.Media.DATE_TAKEN+" DESC");

            if (cur.getCount() > 0) {
                videos.addAll(extractVideoList(cur));
            } else {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Lists every external video, newest first; a thrown exception gives an empty list.
     */
    public static ArrayList<Video> getAllVideos(Context c) {
        ArrayList<Video> videos = new ArrayList<>();
        try {
            Cursor cur = c.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if (cur.getCount() > 0) {
                videos.addAll(extractVideoList(cur));
            } else {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videos;
    }

    /**
     * Counts every external video row, or gives 0 if the query throws; VideoGroupsFragment shows
     * it as the all-videos total.
     */
    public static int getAllVideosCount(Context c) {
        int result = 0;

        try {
            Cursor cur = c.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            null);
            result  = cur.getCount();
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns every row into a Video with duration and size already formatted as text; the cursor is
     * closed only when it had a first row.
     */
    public static List<Video> extractVideoList(Cursor cursor) {
        List<Video> list = new ArrayList<>();

        // Column indices are resolved once before the loop and reused for every row.
        int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int durColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
        int resolutionColumn = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);

        if(cursor != null && cursor.moveToFirst()) {
            do{
                int id = cursor.getInt(idColumn);
                String name = cursor.getString(nameColumn);
                String path = cursor.getString(pathColumn);
                String duration = convertDuration(cursor.getLong(durColumn));
                String resolution = cursor.getString(resolutionColumn);
                long size = cursor.getLong(sizeColumn);

                Video video = new Video();
                video.setId(id);
                video.setName(name);
                video.setPath(path);
                video.setDuration(duration);
                video.setSize(convertSize(size));
                video.setResolution(resolution);

                list.add(video);
            }while(cursor.moveToNext());

            cursor.close();
        }
        return list;
    }

    /**
     * Asks the media store for the MINI_KIND thumbnail of the row with this id, with default
     * decode options.
     */
    public static Bitmap getVideoThumbnail(Context c, long videoId) {
        return MediaStore.Video.Thumbnails
                .getThumbnail(c.getContentResolver(),
                        videoId,
                        MediaStore.Video.Thumbnails.MINI_KIND,
                        null);
    }

    /**
     * Decodes a frame from the video file itself rather than reading the media store's thumbnail.
     */
    public static Bitmap getVideoThumbnailFromPath(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * Divides bytes by 1024*1024 and keeps two decimals: 1572864 gives "1.50MB"; below 1 MB the #
     * drops the leading zero, so 524288 gives ".50MB".
     */
    public static String convertSize(long size) {
        return new DecimalFormat("#.00").format((double)size/(1024*1024)) + "MB";
    }

    /**
     * Milliseconds to text: 3725000 gives 1 hour, (3725000-3600000)/60000 = 2 minutes and
     * (125000-120000)/1000 = 5 seconds, so "1:02:05"; hours are not padded.
     */
    public static String convertDuration(long duration) {

        String out = null;
        long hours=0;
        try {
            hours = (duration / 3600000);
        } catch (Exception e) {
            e.printStackTrace();
            return out;
        }

        // Minutes are padded to two digits, so 5 minutes prints as "05", as in "05:07".
        long remaining_minutes = (duration - (hours * 3600000)) / 60000;
        String minutes = String.valueOf(remaining_minutes);
        if (minutes.length() < 2) {
            minutes = "0" + minutes;
        }
        // Milliseconds below a whole second are dropped, so 1999 gives "00:01".
        long remaining_seconds = (duration - (hours * 3600000) - (remaining_minutes * 60000)) / 1000;
        String seconds = String.valueOf(remaining_seconds);
        if (seconds.length() < 2) {
            seconds = "0" + seconds;
        }

        if (hours > 0) {
            out = hours + ":" + minutes + ":" + seconds;
        } else {
            out = minutes + ":" + seconds;
        }

        return out;
    }
}
