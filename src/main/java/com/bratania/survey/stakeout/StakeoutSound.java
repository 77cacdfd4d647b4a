/*
 * Plays stakeout alert sounds or posts spoken messages chosen by an integer code. PlayRunnable
 * does the actual playback on its own thread after a half-second pause. playSound keeps one
 * SoundPool and the last code in fields: a new code releases the old pool, builds a new one, and
 * then either loads a single sample or posts a message and returns. Repeating the same code skips
 * that setup and only starts playback again.
 */
package com.bratania.survey.stakeout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bratania.cube.R;
import com.bratania.survey.ScFeature;
import com.bratania.survey.SurveyMessageManager;

@SuppressLint("UseSparseArrays")
public class StakeoutSound {

    /**
     * PlayRunnable sets this while its delayed play is pending, so a runnable started during that
     * time returns without playing.
     */
    boolean playing = false;
    SoundPool soundPool = null;
    private Context context = null;
    private int currentSound = -1;

    public StakeoutSound(Context context) {
        this.context = context;
    }

    public void playSound(int sound) {
        if (currentSound != sound || soundPool == null) {
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool (10, AudioManager.STREAM_SYSTEM, 0);
            currentSound = sound;

            if (sound == 100) {
                SurveyMessageManager.postMessage(ScFeature.scGNSSFix, R.string.tts_artkstarted);
                return;
            }

            // Codes 0, 3 and any unlisted value leave a new, empty pool and return without
            // starting playback.
            switch (sound) {
            case 0:
                return;
            case 1:
                soundPool.load(context, R.raw.sce_sucess, 1);
                break;
            case 2:
                soundPool.load(context, R.raw.sce_error, 1);
                break;
            case 3:
                // No sound for the standard beep.
                return;
            case 4:
                SurveyMessageManager.postMessage(ScFeature.scStakeout, R.string.tts_deviate_left);
                return;
            case 5:
                SurveyMessageManager.postMessage(ScFeature.scStakeout, R.string.tts_deviate_right);
                return;
            case 6:
                SurveyMessageManager.postMessage(ScFeature.scStakeout, R.string.tts_closetothetargetpoint);
                return;
            case 7:
                SurveyMessageManager.postMessage(ScFeature.scStakeout, R.string.tts_deviationfromtargetpoint);
                return;
            case 8:
                SurveyMessageManager.postMessage(ScFeature.scStakeout, R.string.tts_closetothetargetline);
                return;
            case 9:
                soundPool.load(context, R.raw.wav_closetotargetmeliage, 1);
                break;
            case 10:
                    soundPool.load(context, R.raw.sce_waring, 1);
                    break;

            default:
                return;
            }
        }

        new Thread(new PlayRunnable(this)).start();
    }

}
