package com.selsavio.autoimport;

import com.selsavio.cordage.util.dbtypes.DBString;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: how often the host runs an auto-import.
 */
public class Period {
    public static final Period OFF = new Period("Off");
    public static final Period HOURLY = new Period("Hourly");
    public static final Period DAILY = new Period("Daily");
    public static final Values values = new Values(OFF, HOURLY, DAILY);

    private final DBString code;

    private Period(String code) {
        this.code = DBString.of(code);
    }

    public String toString() {
        return code.toString();
    }

    /**
     * The known periods, found by their code.
     */
    public static class Values {
        private final Period[] periods;

        Values(Period... periods) {
            this.periods = periods;
        }

        @Nullable
        public Object getByCode(DBString code) {
            for (Period period : periods) {
                if (period.code.equals(code)) return period;
            }
            return null;
        }
    }
}
