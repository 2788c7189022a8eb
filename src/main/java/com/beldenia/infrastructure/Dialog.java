/*
 * Static helpers that show toasts, a single progress dialog, and the game's pause, cannot-load and
 * no-game-to-save dialogs. Each toast is placed at the bottom of the screen and kept in one shared
 * field. progressStart and progressStop are called as a pair around a long task, and isInProgress
 * reports the flag between them. The pause, cannot-load and no-game-to-save dialogs cast the
 * passed Context to Play. They must be called with a Play activity, or the cast throws
 * ClassCastException. Their buttons call back into that activity.
 */
package com.beldenia.infrastructure;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.beldenia.app.World;
import com.beldenia.defensecommand.R;
import com.beldenia.screen.Play;

public abstract class Dialog {

	/**
	 * Holds only the most recently shown toast; each toast call overwrites it.
	 */
	private static Toast toastMessage;

	/**
	 * Last dialog opened by progressStart; it is public, so other code can reach it directly.
	 */
	public static ProgressDialog sProgressDialog = null;
	private static boolean sIsInProgress = false;

	public static void toastGameSaving(Context context)
	{
		toastMessage = Toast.makeText(context, 
			context.getString(R.string.game_saving), 
				Toast.LENGTH_LONG);
		toastMessage.setGravity(Gravity.BOTTOM, 0, 0);
		toastMessage.show();
	}
	
	public static void toastGameSaved(Context context)
	{
		toastMessage = Toast.makeText(context, 
				context.getString(R.string.game_saved), Toast.LENGTH_LONG);
		toastMessage.setGravity(Gravity.BOTTOM, 0, 0);
		toastMessage.show();
	}
	
	public static void toastGameCannotBeSaved(Context context)
	{
		toastMessage = Toast.makeText(context, 
			context.getString(R.string.game_cannot_be_saved), 
				Toast.LENGTH_LONG);
		toastMessage.setGravity(Gravity.BOTTOM, 0, 0);
		toastMessage.show();
	}
	
	public static void toastGameLoaded(Context context)
	{
		toastMessage = Toast.makeText(context, 
			context.getString(R.string.game_loaded), 
				Toast.LENGTH_LONG);
		toastMessage.setGravity(Gravity.BOTTOM, 0, 0);
		toastMessage.show();
	}
	
	public static void progressStart(Context context, String title, String message, boolean isCancelable) 
	{
		// The fourth argument true makes the dialog indeterminate. The flag is set only after
		// show() returns, so if show throws, isInProgress stays false.
		sProgressDialog = ProgressDialog.show(context, title, message, true, isCancelable);
		sIsInProgress = true;
	}
	
	public static void progressStop()
	{
		// The flag is cleared even when no dialog was ever shown, so calling this without a prior
		// progressStart only resets the flag.
		sIsInProgress = false;
		
		if (sProgressDialog != null) {
		
			sProgressDialog.dismiss();
		}
	}
	
	public static boolean isInProgress()
	{
		return sIsInProgress;
	}
	
	public static void toast(Context context, String message)
	{
		// Defaults the duration to Toast.LENGTH_LONG.
		toast(context, message, Toast.LENGTH_LONG);
	}
	
	public static void toast(Context context, String message, int duration)
	{
		toastMessage = Toast.makeText(context, message, duration);
		toastMessage.setGravity(Gravity.BOTTOM, 0, 0);
		toastMessage.show();
	}
	
	public static android.app.Dialog popupPause(final Context context)
	{
		return popupPause(context, true);
	}

	/**
	 * Builds and shows the pause dialog. When displayObjectivesAndRestart is false, the objectives
	 * and restart buttons are set to GONE, so they take no layout space. Resume and menu always
	 * show.
	 */
	public static android.app.Dialog popupPause(final Context context, boolean displayObjectivesAndRestart)
	{
        final android.app.Dialog dialog = new android.app.Dialog(context, R.style.Dialog);
        
        // A cancel, such as the back key, goes to the Play activity's cancel handler rather than
        // to any button callback.
        dialog.setOnCancelListener((Play) context);
        dialog.setContentView(R.layout.screen_pause);
        
        Button btnObjectives = (Button) dialog.findViewById(R.id.button_briefing_from_pause);
        
        // Every button below dismisses the dialog before calling into Play, so the dialog is
        // closed by the time the activity acts.
        btnObjectives.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// call back to display briefing
				dialog.dismiss();
				((Play) context).displayBriefing();
			}
		});
        
        Button btnResume = (Button) dialog.findViewById(R.id.button_resume_from_pause);
        
        btnResume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// call back to continue the game
				dialog.dismiss();
				((Play) context).continueGame();
			}
		});
        
        Button btnRestart = (Button) dialog.findViewById(R.id.button_restart_from_pause);
        
        btnRestart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// call back to restart the game
				dialog.dismiss();
				((Play) context).restart();
			}
		});
        
        Button btnMenu = (Button) dialog.findViewById(R.id.button_menu_from_pause);
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				((Play) context).finish();	//finish playing activity
			}
		});
        
        // All four buttons use the shared World.sFontCustom typeface, including any that are
        // hidden below.
        btnMenu.setTypeface(World.sFontCustom);
        btnResume.setTypeface(World.sFontCustom);
        
        btnObjectives.setTypeface(World.sFontCustom);
        btnRestart.setTypeface(World.sFontCustom);
        
        if (displayObjectivesAndRestart) {
        	
        	btnObjectives.setVisibility(View.VISIBLE);
        	btnRestart.setVisibility(View.VISIBLE);
        } else {
        	
        	btnObjectives.setVisibility(View.GONE);
        	btnRestart.setVisibility(View.GONE);
        }

        // The dialog is shown here and also returned, so callers can keep it and dismiss it later.
        dialog.show();

        return dialog;
	}
	
	/**
	 * AlertDialog built on the inflated cannot-load layout; its only button finishes the Play
	 * activity, so closing it also leaves the game screen.
	 */
	public static void cannotLoadGame(final Context context)
	{
		LayoutInflater li = LayoutInflater.from(context);
		View aboutLayout = li.inflate(R.layout.dialog_cannot_load, null);
		
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		
		adb.setTitle(context.getString(R.string.cannot_load_game_title));
		
		adb.setView(aboutLayout);

		adb.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				((Play)context).finish();
			}
		}).show();
	}
	
	/**
	 * Unlike the pause dialog, its close button only dismisses; a cancel still reaches Play
	 * through the cancel listener.
	 */
	public static android.app.Dialog noGameToSave(final Context context)
	{
		final android.app.Dialog dialog = new android.app.Dialog(context, R.style.Dialog);
		
		dialog.setOnCancelListener((Play)context);
		dialog.setTitle(context.getString(R.string.no_game_to_save_title));
		dialog.setContentView(R.layout.dialog_no_game_to_save);
		
		Button btnClose = (Button) dialog.findViewById(R.id.button_close);
        
        btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
        
        // Same custom typeface as the pause dialog's buttons.
        btnClose.setTypeface(World.sFontCustom);
        
        dialog.show();
		
		return dialog;
	}
}
