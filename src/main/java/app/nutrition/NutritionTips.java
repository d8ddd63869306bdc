package app.nutrition;

import ir.vellazo.homeworkout2.App;

/**
 * One nutrition tip for the promo card, taken in turn from a fixed list: each new instance takes
 * the tip at tipIndex and moves tipIndex on (MainActivity saves it as "nf_note_counter"). There is
 * no tip (description stays null) when the nutrition app is already installed.
 */
public class NutritionTips {
    public static int tipIndex;

    private static final String[] TIPS = {
            "برای ساختن عضله، در هر وعده مقداری پروتئین بخورید.",
            "روزانه دست کم هشت لیوان آب بنوشید.",
            "میوه و سبزی را به جای تنقلات شیرین انتخاب کنید.",
            "یک تا دو ساعت پیش از تمرین، وعده سبکی بخورید.",
    };

    public String description;
    public String advice;

    public NutritionTips() {
        if (App.nutritionAppInstalled) {
            return;
        }
        description = TIPS[Math.abs(tipIndex) % TIPS.length];
        advice = "ارزش غذایی خوراکی‌ها را ببینید";
        tipIndex++;
    }
}
