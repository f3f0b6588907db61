package com.ixvitro.health.entity.response;

import java.util.List;

/**
 * Weight history plus the reference curve: referenceData.data holds one percentage per day since
 * registration (100 = the initial weight, 0 = the goal).
 */
public class ListWeightResponse<T> extends ListResponse<T> {
    private ReferenceData referenceData;

    public ReferenceData getReferenceData() {
        return referenceData;
    }

    public static class ReferenceData {
        private List<Double> data;

        public List<Double> getData() {
            return data;
        }
    }
}
