/*
 * One day's meals as the server returns them; the nested Data also has setters, so DietaryRequest
 * can build the same items for upload.
 */
package com.ixvitro.health.entity.response;

import java.util.List;

/**
 * One day's meals; score 1..3 per meal.
 */
public class DietaryEntity {
    /**
     * Kept as the text the server sent; nothing here parses it.
     */
    private String date;
    private List<Data> datas;

    public String getDate() {
        return date;
    }

    public List<Data> getDatas() {
        return datas;
    }

    public static class Data {
        private int amount;
        private int score;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
