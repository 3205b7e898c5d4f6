/*
 * Plays and stops device ringtones for plugin calls. A mode 0 instance parses the "ringtoneUri"
 * argument, loads it through RingtoneManager, and swaps it in as the one ringtone it holds. A mode
 * 1 instance reaches into its linked player's state to stop and clear that ringtone. Both answer
 * through the MethodResult.
 */
package app.ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import io.flutter.plugin.common.MethodCall;

import java.util.concurrent.ExecutorService;

import io.flutter.plugin.common.MethodChannel.Result;

import tasks.ContentTaskBase;

/** Mode 0 plays the requested ringtone; mode 1 stops the ringtone held by the linked player. */
public final class RingtonePlayer extends ContentTaskBase {

  public final int mode;
  /**
   * Holds the playing Ringtone in a mode 0 instance and the linked mode 0 player in a mode 1
   * instance, so a pair shares a single ringtone slot.
   */
  public Object state;

  public RingtonePlayer(Context context, ExecutorService executorService, RingtonePlayer player) {
    super(context, executorService);
    mode = 1;
    state = player;
  }

  public RingtonePlayer(Context context, ExecutorService executorService) {
    super(context, executorService);
    mode = 0;
  }

  @Override
  public final void handle(MethodCall call, Result result) {
    switch (mode) {
      case 0: {
        String ringtoneUriStr = call.argument("ringtoneUri");
        var ringtoneUri = Uri.parse(ringtoneUriStr);
        var newRingtone = RingtoneManager.getRingtone(context, ringtoneUri);
        if (newRingtone != null) {
          Ringtone ringtone = (Ringtone) state;
          if (ringtone != null) {
            // Stopping the previous ringtone before replacing the reference keeps at most one
            // playing: playing A and then B stops A and leaves state holding B.
            ringtone.stop();
          }
          state = newRingtone;
          newRingtone.play();
          success(result, null);
        } else {
          // When the ringtone cannot be loaded, state is untouched, so any ringtone already
          // playing keeps playing.
          error(result, "Failed to load ringtone", "flutter_contacts_error", null);
        }
        return;
      }
      default: {
        RingtonePlayer player = (RingtonePlayer) state;
        Ringtone ringtone = (Ringtone) player.state;
        if (ringtone != null) {
          ringtone.stop();
        }
        // Clearing the slot means a later play has nothing to stop, and a repeated stop finds null
        // and only reports success.
        player.state = null;
        success(result, null);
        return;
      }
    }
  }
}
