package com.soldevio.waltermacine;

import android.media.MediaPlayer;

/**
 * the sound manager. manages music & sound effects depending on the game state
 */
public class MizuSoundManager {
    /**
     * main class reference
     */
    private MizuMain mM;

    /**
     * MediaPlayer for the short noise effect
     */
    private MediaPlayer noisePlayer;

    /**
     * MediaPlayer for music
     */
    private MediaPlayer musicPlayer;
    /**
     * MediaPlayer for victory
     */
    private MediaPlayer victoryPlayer;
    /**
     * MediaPlayer for defeat
     */
    private MediaPlayer defeatPlayer;
    /**
     * MediaPlayer for fire sound
     */
    private MediaPlayer firePlayer;
    /**
     * MediaPlayer for water sound
     */
    private MediaPlayer waterPlayer;
    /**
     * MediaPlayer for battle music
     */
    private MediaPlayer battlePlayer;

    /**
     * Constructor
     *
     * @param mM MizuMain parent for reference
     */
    protected MizuSoundManager(MizuMain mM) {
        this.mM = mM;
    }

    /**
     * plays a single noise
     */
    protected synchronized void playNoise() {
        // Needs onResume to have created noisePlayer first; onPause releases it and sets it to
        // null.
        if (mM.mGM.playSound) {
            // A call while the noise is still playing rewinds it to the start, so a quick second
            // call restarts the effect instead of being ignored.
            if (noisePlayer.isPlaying()) {
                noisePlayer.seekTo(0);
            } else {
                noisePlayer.start();
            }
        }
    }

    /**
     * loops the main music theme outside of a game
     */
    private void loopMusic() {
        // The main theme plays in every state except win, loss, running and pause. Any of those
        // four states, or music being off, stops and releases the player.
        if (mM.mGM.playMusic && mM.mGM.gState != MizuGameMetadata.GameState.GAME_WIN && mM.mGM.gState != MizuGameMetadata.GameState.GAME_LOSS && mM.mGM.gState != MizuGameMetadata.GameState.GAME_RUNNING && mM.mGM.gState != MizuGameMetadata.GameState.GAME_PAUSE) {
            if (musicPlayer == null) {//allocate music player if null
                // The player is created lazily here. After a stop sets it to null, the next call
                // recreates it and the theme starts from the beginning.
                musicPlayer = MediaPlayer.create(mM.getApplicationContext(), R.raw.theme5);
                musicPlayer.setLooping(true);
            }
            if (!musicPlayer.isPlaying())//if it's not playing start it.
                musicPlayer.start();
        } else {//otherwise get rid of it
            stopMusic();
        }
    }

    /**
     * stops the music
     * and releases music player
     */
    private void stopMusic() {
        // Stop comes before release, and the field is set to null afterwards so the loop method
        // knows to recreate the player. Repeat calls do nothing.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * loops the game battle theme
     */
    private void loopBattle() {
        // Pause counts as a battle state, so pausing keeps the battle theme rather than switching
        // to the main theme.
        if (mM.mGM.playMusic && (mM.mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING || mM.mGM.gState == MizuGameMetadata.GameState.GAME_PAUSE)) {
            if (battlePlayer == null) {//allocate music player if null
                battlePlayer = MediaPlayer.create(mM.getApplicationContext(), R.raw.battle4);
                battlePlayer.setLooping(true);
            }
            if (!battlePlayer.isPlaying())//if it's not playing start it.
                battlePlayer.start();
        } else {//otherwise get rid of it
            stopBattle();
        }
    }

    /**
     * stops the battle music
     * and releases battle music player
     */
    private void stopBattle() {
        if (battlePlayer != null) {
            battlePlayer.stop();
            battlePlayer.release();
            battlePlayer = null;
        }
    }

    /**
     * loops fire sound while the game is running
     */
    private void loopFire() {
        // Fire runs only in GAME_RUNNING. Pausing stops and releases it, so on unpause it starts
        // again from the beginning.
        if (mM.mGM.playSound && mM.mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING) {
            if (firePlayer == null) {
                firePlayer = MediaPlayer.create(mM.getApplicationContext(), R.raw.fire);
                // Set once when the player is created; later calls keep this volume.
                firePlayer.setVolume(0.1f, 0.1f);
                firePlayer.setLooping(true);
            }
            if (!firePlayer.isPlaying())
                firePlayer.start();
        } else {
            stopFire();
        }
    }

    /**
     * stops the fire sound
     * and releases the fire player
     */
    private void stopFire() {
        if (firePlayer != null) {
            firePlayer.stop();
            firePlayer.release();
            firePlayer = null;
        }
    }

    /**
     * loops the water sound while the game is running
     */
    private void loopWater() {
        if (mM.mGM.playSound && mM.mGM.gState == MizuGameMetadata.GameState.GAME_RUNNING) {
            if (waterPlayer == null) {
                waterPlayer = MediaPlayer.create(mM.getApplicationContext(), R.raw.river);
                waterPlayer.setLooping(true);
            }
            if (!waterPlayer.isPlaying())
                waterPlayer.start();
        } else {
            stopWater();
        }
    }

    /**
     * stops the water sound
     * and releases water player
     */
    private void stopWater() {
        if (waterPlayer != null) {
            waterPlayer.stop();
            waterPlayer.release();
            waterPlayer = null;
        }
    }

    /**
     * plays victory music
     */
    private void playVictory() {
        // Victory plays only while the state is GAME_WIN and sound is on; leaving that state stops
        // and releases it.
        if (mM.mGM.playSound && mM.mGM.gState == MizuGameMetadata.GameState.GAME_WIN) {
            if (victoryPlayer == null) {
                victoryPlayer = MediaPlayer.create(mM.getApplicationContext(), R.raw.victory1);
                victoryPlayer.setLooping(false);
                // a one-shot clip starts once, when created, so a later refresh doesn't replay it
                victoryPlayer.start();
            }
        } else {
            stopVictory();
        }
    }

    /**
     * stops victory music
     * and releases music player
     */
    private void stopVictory() {
        if (victoryPlayer != null) {
            victoryPlayer.stop();
            victoryPlayer.release();
            victoryPlayer = null;
        }
    }

    /**
     * Plays the "gag" sound when the level is lost
     */
    private void playDefeat() {
        if (mM.mGM.playSound && mM.mGM.gState == MizuGameMetadata.GameState.GAME_LOSS) {
            if (defeatPlayer == null) {
                defeatPlayer = MediaPlayer.create(mM.getApplicationContext(), R.raw.gag);
                defeatPlayer.setLooping(false);
                // a one-shot clip starts once, when created, so a later refresh doesn't replay it
                defeatPlayer.start();
            }
        } else {
            stopDefeat();
        }
    }

    /**
     * stops defeat sound
     * and releases defeat player
     */
    private void stopDefeat() {
        if (defeatPlayer != null) {
            defeatPlayer.stop();
            defeatPlayer.release();
            defeatPlayer = null;
        }
    }

    /**
     * Each call brings every player in line with the current sound flags and game state. Each
     * method either starts its player or stops it, so calling this repeatedly is harmless. Without
     * focus nothing is started or stopped.
     */
    protected void playSoundsAsNecessary() {
        if (mM.hasFocus) {//only start & stop if we are ready to
            loopFire();
            loopWater();
            loopMusic();
            playVictory();
            playDefeat();
            loopBattle();
        }
    }

    /**
     * releases all the MediaPlayer resources when application is paused
     */
    protected void onPause() {
        // Every player is released here. The looping and one-shot players come back through
        // playSoundsAsNecessary, but the noise player comes back only through onResume.
        stopMusic();
        stopFire();
        stopWater();
        stopVictory();
        stopDefeat();
        stopBattle();

        if (noisePlayer != null) {
            noisePlayer.release();
            noisePlayer = null;
        }
    }

    /**
     * This recreates only the noise player; the other players are created on demand by
     * playSoundsAsNecessary.
     */
    protected void onResume() {
        if (noisePlayer == null) {
            noisePlayer = MediaPlayer.create(mM.getApplicationContext(), R.raw.noise);
            noisePlayer.setVolume(0.2f, 0.2f);
        }
    }
}
