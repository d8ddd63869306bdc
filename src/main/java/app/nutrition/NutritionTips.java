/*
 * Each constructor call either leaves both fields null or fills them and advances the shared
 * static counter, so the tips cycle in order across all instances.
 */
package app.nutrition;

import ir.vellazo.homeworkout2.App;

/**
 * One nutrition tip for the tip card of the exercise screens, which also points to the nutrition
 * app. Each new instance takes the next tip in turn (tipIndex, kept across launches as
 * nf_note_counter). There is no tip (description null) once the nutrition app is installed.
 */
public class NutritionTips {

    /**
     * Public and static, so whatever value it holds when a tip is built decides which tip comes
     * next.
     */
    public static int tipIndex;

    private static final String[] TIPS = {
            "پروتئین کافی بعد از تمرین به ترمیم و رشد عضلات کمک می‌کند.",
            "در طول روز و هنگام تمرین به اندازه کافی آب بنوشید.",
            "کربوهیدرات‌های پیچیده مثل نان سبوس‌دار انرژی تمرین را تأمین می‌کنند.",
            "میوه‌ها و سبزیجات رنگی ویتامین‌ها و مواد معدنی لازم بدن را می‌رسانند.",
            "مصرف قند و نوشابه را کم کنید تا چربی بدن راحت‌تر کاهش یابد.",
    };

    public String description;
    public String advice;

    public NutritionTips() {
        if (App.nutritionAppInstalled) {
            // Returning early also leaves tipIndex unchanged.
            return;
        }
        // The modulo wraps the counter: with five tips, tipIndex 7 picks TIPS[2], and the counter
        // then becomes 8.
        description = TIPS[tipIndex % TIPS.length];
        advice = "ارزش غذایی خوراکی‌ها را در اپلیکیشن ارزش غذایی ببینید";
        tipIndex++;
    }
}
