package app.platform;

import base.StrategyFactory;
import modern.ModernStrategy;
import strategy.LegacyStrategy;
import strategy.Strategy;

public class HelperFactory extends StrategyFactory {
    @Override
    public final Strategy createStrategy() {
        // Versions below 34 (or an unknown one) fall back to the modern implementation only when known and recent
        Integer num = PlatformVersion.current;
        // Only a known version below 34 gets LegacyStrategy; a null (unknown) version gets
        // ModernStrategy, the same as 34 and above.
        if (num != null && num.intValue() < 34) {
            return new LegacyStrategy();
        }
        return new ModernStrategy();
    }
}
