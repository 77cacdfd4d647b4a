package com.bratania.survey.stakeout;

/**
 * Plays the first loaded sound of the owner after a short delay.
 */
class PlayRunnable implements Runnable {

    final StakeoutSound owner;

    PlayRunnable(StakeoutSound owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skips while another play is pending. The 500 ms wait gives the asynchronous load time to
        // finish.
        if (owner.playing) {
            return;
        }
        owner.playing = true;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        owner.soundPool.play(1, 1, 1, 0, 0, 1);
        owner.playing = false;
    }
}
