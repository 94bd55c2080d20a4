/*
 * Saves listening progress whenever the playback service reports a state change. Each
 * PlaybackListener callback passes service.currentAudio, or the changed chapter, to saveProgress
 * with its own status number. saveProgress checks service.playStatus, writes the book config on
 * the calling thread, and queues the ReadRecord and Book update on ExecutorHolder.singleExecutor,
 * whose one worker applies saves in queue order. onRelease saves a last time and then clears
 * service, after which every callback except the event post in onChapterSwitched does nothing.
 */
package app.audio.presenter;

import android.support.v4.media.session.MediaSessionCompat;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.ReadRecord;
import com.galvadex.audiofun.data.model.User;
import com.galvadex.audiofun.ui.audio.service.AudioService;

import app.audio.model.PlayInfo;
import app.playback.service.PlaybackListener;
import app.util.TextWrapper;
import app.util2.AppLogger;

import java.sql.Date;

import org.greenrobot.eventbus.EventBus;

public class ProgressPresenter extends BasePresenter implements PlaybackListener {

    public AudioService service;
    /**
     * Set only when saveProgress passes its playStatus check, so while that check fails onTick
     * tries again on every tick.
     */
    public long lastSyncTime = 0L;

    public ProgressPresenter(AudioService service) {
        this.service = service;
    }

    @Override
    public void onPause() {
        if(service ==null) return;
        saveProgress(service.currentAudio, 3);
    }

    @Override
    public void onStart() {
        if(service ==null) return;
        saveProgress(service.currentAudio,1);
    }

    @Override
    public void onRelease() {
        if(service ==null) return;
        saveProgress(service.currentAudio,6);
        // The save queued just above still runs, since the queued task uses only captured values
        // and never the service.
        service = null;
    }

    @Override
    public void onResume() {
        if(service ==null) return;
        saveProgress(service.currentAudio, 1);
    }

    @Override
    public void onBuffering() {
        if(service ==null) return;
        saveProgress(service.currentAudio, 2);
    }

    @Override
    public void onFinish() {
        if(service ==null) return;
        saveProgress(service.currentAudio,8);
    }

    @Override
    public void onTick(int tick) {
        if(service ==null) return;
        // Throttling 5 seconds
        if (System.currentTimeMillis() - lastSyncTime > 1000 * 5) {
            // Example: last save at 10,000 ms and a tick at 15,001 ms gives 5,001 > 5,000, so
            // progress is saved; a tick at 14,000 ms is skipped.
            AppLogger.INSTANCE.debug("AudioProgressPresenter", "tick sync progress .....");
            saveProgress(service.currentAudio, 7);
        }
    }

    @Override
    public void onChapterChanged(PlayInfo chapter) {
        if(service ==null) return;
        // Saves the chapter handed in, not service.currentAudio.
        saveProgress(chapter, 5);
    }

    @Override
    public void onChapterSwitched(PlayInfo oldAudio, PlayInfo currentAudio) {
        if (service != null)
            saveProgress(service.currentAudio, 4);
        // The book id is still posted on EventBus when service is already null.
        if (currentAudio != null)
            EventBus.getDefault().post(new TextWrapper(currentAudio.getBookId()));
    }

    /**
     * Save playing progress.
     *
     * @param status  audio play status
     */
    public final void saveProgress(PlayInfo currentPlayInfo, int status) {
        if(service ==null) return;

        int queueIndex = service.playStatus;
        // Status 4, passed only by onChapterSwitched, always gets through; any other status saves
        // only while playStatus is 3, 5, 6 or 9.
        if (status != 4 && queueIndex != 5
                 && queueIndex != 3 && queueIndex != 9 && queueIndex != 6) {
            return;
        }
        lastSyncTime = System.currentTimeMillis();
        long currentPositionWhenPlaying = 0;
        long duration = 0;
        // For status 4 position and duration stay 0, so the record's offset goes back to the start
        // of the new chapter.
        if (status != 4) {
            currentPositionWhenPlaying = service.getPosition();
            duration = service.getDuration();
        }
        AppLogger.INSTANCE.debug("AudioProgressPresenter", "currentPositionWhenPlaying:" + currentPositionWhenPlaying + " duration:" + duration);
        // Make progress 0 when play status is 6 and the position reached the duration
        if (service.playStatus == 6 && currentPositionWhenPlaying >= duration)
            currentPositionWhenPlaying = 0;
        final PlayInfo audioReq = currentPlayInfo;
        if (audioReq != null) {
            // Tick saves (status 7) skip the book config write and only queue the record update.
            if (status != 7) {
                AudioBookApp.Companion.getRepository().setBookConfig(audioReq.getBookId(), audioReq.getChapterId(), currentPositionWhenPlaying, 0);
            }
            final long offset = currentPositionWhenPlaying;
            // offset copies the position into an effectively final local for the lambda; records
            // are read and written on the single worker, one task at a time.
            ExecutorHolder.singleExecutor.execute(() -> {
                ReadRecord record = AudioBookApp.getInstance().getRepository().getReadRecord(audioReq.getBookId());
                if (record == null) {
                    record = new ReadRecord();
                }
                // Unless the status is 4, a stored chapter id for which g returns false and that
                // differs from the request's chapter stops the save, so a record already on
                // another chapter is moved only by status 4.
                if (status != 4 && !MediaSessionCompat.g(record.getTing_chapter_id())
                        && !record.getTing_chapter_id().equals(audioReq.getChapterId())) {
                    return;
                }
                User info = AudioBookApp.getInstance().getConfigManager().getUser();
                if (info != null) {
                    record.setUserId(info.getUserId());
                }
                record.setBookId(audioReq.getBookId());
                record.setTing_chapter_id(audioReq.getChapterId());
                record.setTing_chapter_offset(offset);
                record.setNewChapterId(audioReq.getChapterId());
                if (status == 4) {
                    // Mark last read time
                    record.setLastReadTime(new Date(System.currentTimeMillis()));
                }
                record.setChapter_name(audioReq.getSubtitle());
                record.setBookCover(audioReq.getCover());
                record.setAudioBook(1);
                AppLogger.INSTANCE.debug("AudioProgressPresenter", "AudioProgressPresenter.saveAudioProgress() status:" + status + "  >> " + record.toString());
                AudioBookApp.getInstance().getRepository().getLocalSource().saveReadRecord(record);
                // Save last-read to book
                Book book = AudioBookApp.getInstance().getRepository().getLocalBook(audioReq.getBookId());
                if (book != null) {
                    book.setChapterId(audioReq.getChapterId());
                    book.setLastReadTime(new Date(System.currentTimeMillis()));
                    AudioBookApp.getInstance().getRepository().updateBookAsync(book, true);
                }
            });
        }
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onStop() {
    }
}
