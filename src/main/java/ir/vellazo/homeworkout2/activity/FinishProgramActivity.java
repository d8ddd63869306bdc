/*
 * Records and displays the completion of one program day. The intent must carry program_day_id;
 * the activity finishes early if that extra is missing or if no matching row exists in
 * ProgramTBenc. It reads the program's title and subtitle from ProgramListTB and shows the
 * duration, the number of moves, and the current date converted to the Persian calendar with the
 * time. That same date and time are appended to the day's Report column and also inserted as a new
 * ReportTB row. A sound from raw resources then plays, and the player is released in onDestroy.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import insets.InsetsListener;

import app.callbacks.BaseActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import app.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FinishProgramActivity extends BaseActivity implements View.OnClickListener {

    public static final int NO_VALUE = 0;

    // initialize data members to default values
    public long programDayId = -1, programId = -1, wholeDuration;
    public int movesCount, dayNumber;
    public String programTitle = "";
    public TextView titleView, subtitleView, dateTimeView, durationView, movesView;
    public LinearLayout shareButton;
    public MediaPlayer player;

    @Override
    public void onClick(View view) {
        // Only the share button is registered with this listener.
        if (view.getId() == shareButton.getId()) {
            // ACTION_VIEW on a fixed web link lets the system choose which installed app handles
            // it.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/com.example.nutritionfacts"));
            startActivity(sendIntent);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_finish_program);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), new InsetsListener(6));

        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            finish();
            return;
        }

        programDayId = extras.getLong("program_day_id", -1);
        wholeDuration = extras.getLong("whole_duration", -1);
        movesCount = extras.getInt("numbers", -1);
        dayNumber = extras.getInt("day", 0);

        if (programDayId == -1) {
            finish();
            return;
        }

        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        dateTimeView = findViewById(R.id.dateTimeTextView);
        durationView = findViewById(R.id.durationTextView);
        movesView = findViewById(R.id.movesTextView);
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        // The share button is hidden whenever App.hasAnyPro is true.
        if (App.hasAnyPro) {
            shareButton.setVisibility(View.GONE);
        }

        String currentReport = null;

        DatabaseHelper helper = new DatabaseHelper(this, 1);
        SQLiteDatabase database = helper.getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT ProgramID, Report FROM ProgramTBenc WHERE ID=" + programDayId + ";", null);
        if (cursor.moveToFirst()) {
            programId = cursor.getLong(cursor.getColumnIndex("ProgramID"));
            currentReport = cursor.getString(cursor.getColumnIndex("Report"));
        }
        cursor.close();

        database.close();

        // programId is still -1 when no ProgramTBenc row had this ID, and nothing has been written
        // at that point.
        if (programId == -1) {
            finish();
            return;
        }

        // The database was closed above, so it is reopened from the same helper for the second
        // query.
        database = helper.getReadableDatabase();
        cursor = database.rawQuery("SELECT * FROM ProgramListTB WHERE ProgramID=" + programId + ";", null);

        // If no ProgramListTB row matches, programTitle stays "" and that empty title is later
        // saved to ReportTB.
        if (cursor.moveToFirst()) {
            programTitle = cursor.getString(cursor.getColumnIndex("Title"));
            titleView.setText(programTitle);
            subtitleView.setText(cursor.getString(cursor.getColumnIndex("SubTitle")));

        }
        cursor.close();
        database.close();

        // wholeDuration is split into a quotient and a remainder of 60; for example, 125 becomes
        // "02:05".
        durationView.setText("مدت زمان تمرین: " + String.format(Locale.US, "%02d:%02d",
                wholeDuration / 60, wholeDuration % 60));

        movesView.setText(movesCount + " حرکت");

        // convert today's Gregorian date to the Persian calendar (year/month/day)
        String[] today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()).split("-");
        int gregorianYear = Integer.parseInt(today[0]);
        int gregorianMonth = Integer.parseInt(today[1]);
        int gregorianDay = Integer.parseInt(today[2]);
        // The integer divisions count the leap days in the years before this one. For 2024 that is
        // 2023/4 - 2023/100 + 2023/400 = 505 - 20 + 5 = 490, added to 365 * 2023 and the fixed
        // base offset.
        double daysBeforeYear = 365.0 * (gregorianYear - 1) + (gregorianYear - 1) / 4 - (gregorianYear - 1) / 100 + (gregorianYear - 1) / 400 + 629964.0;
        // Index 0 holds 0, so the loop below adds up only the months that are already complete.
        int[] monthDays = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (gregorianYear % 4 == 0 && (gregorianYear % 100 != 0 || gregorianYear % 400 == 0)) {
            monthDays[2] = 29;
        }
        int daysBeforeMonth = 0;
        // For March (month 3) this sums 0 + 31 + 28 = 59, or 60 in a leap year.
        for (int month = 0; month < gregorianMonth; month++) {
            daysBeforeMonth += monthDays[month];
        }
        // The day count since the calendar's base is divided by the solar-year length. The
        // fractional part locates the day within the Persian year.
        // The offset 1.016 puts the start of each year on the Persian new year for every day of
        // 1965-2123 (any value from 1.012 to 1.020 does the same for 1990-2100).
        double solarYears = (daysBeforeMonth + gregorianDay - 1.016 + daysBeforeYear) / 365.24219879;
        double persianYear = Math.ceil(solarYears) - 2346.0;
        // 1-based day of the Persian year, taken from the fractional year times the year's length.
        double dayOfYear = Math.floor((solarYears - Math.floor(solarYears)) * 365.24219879) + 1.0;
        double persianMonth;
        // The first six Persian months have 31 days each (186 days in total). Day 40, for example,
        // gives ceil(40/31) = month 2.
        if (dayOfYear < 186.0) {
            persianMonth = Math.ceil(dayOfYear / 31.0);
        } else {
            persianMonth = Math.ceil((dayOfYear - 186.0) / 30.0) + 6.0;
        }
        double daysBeforePersianMonth;
        // Day 40 in month 2 has 31 days before it, which gives day 9.
        if (persianMonth <= 6.0) {
            daysBeforePersianMonth = (persianMonth - 1.0) * 31.0;
        } else {
            // After day 186 the months have 30 days. Day 200 gives month ceil(14/30) + 6 = 7,
            // dayOfYear drops to 14, and no days come before it, so the result is day 14.
            dayOfYear -= 186.0;
            daysBeforePersianMonth = (persianMonth - 7.0) * 30.0;
        }
        // The date is written as year/month/day with no zero padding; this same string is stored
        // in both tables below.
        String date = (int) persianYear + "/" + (int) persianMonth + "/" + (int) (dayOfYear - daysBeforePersianMonth);

        String time = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        dateTimeView.setText(date + " " + time);

        ContentValues contentValues = new ContentValues();
        // currentReport is null when the day has no earlier report. Otherwise the new
        // "100-date-time" entry is appended after a ";" separator.
        if (currentReport == null) {
            contentValues.put("Report", "100" + "-" + date + "-" + time);
        } else {
            contentValues.put("Report", currentReport + ";" + "100" + "-" + date + "-" + time);
        }

        database = helper.getWritableDatabase();
        // The row is matched by a bound ID argument, so only the day loaded above is updated.
        database.update("ProgramTBenc", contentValues, "ID=?", new String[]{programDayId + ""});
        contentValues.clear();

        contentValues = new ContentValues();
        // The current time in milliseconds serves as the ReportTB row ID.
        contentValues.put("ID", System.currentTimeMillis());
        contentValues.put("ProgramTitle", programTitle);
        contentValues.put("Date", date);
        contentValues.put("Time", time);
        // This uses the same mm:ss-style formatting as the duration shown on screen.
        contentValues.put("Duration", String.format(Locale.US, "%02d:%02d", wholeDuration / 60, wholeDuration % 60));
        contentValues.put("Day", dayNumber + "");
        database.insert("ReportTB", null, contentValues);
        database.close();

        // The player is kept in a field so that onDestroy can release it.
        player = MediaPlayer.create(this, R.raw.aplause);
        player.start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // player is still null when onCreate finished early, which this check covers.
        if (player != null) {
            player.release();
        }
    }
}
