package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.pt.cache.SetupEquipmentRepository;
import com.allalio.goliazapp.pt.helpers.PtHelper;
import com.allalio.goliazapp.pt.model.Equipment;
import com.allalio.goliazapp.pt.model.LastPT;
import com.allalio.goliazapp.pt.setup.data.PtSetupManager;
import com.allalio.goliazapp.pt.setup.helpers.PtSetupFactory;
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Rules the PT setup rests on: what its pickers send, and which equipment a plan leaves on. */
public class SetupRulesTest extends AppTestSupport {

    /** Every option of the setup's pickers maps to the code sent with 78, and a last PT's code shows that same option again. */
    @Test
    public void pickerOptionsAndTheirCodesMapBothWays() {
        for (String option : PtSetupFactory.Companion.getGoalList(app)) {
            String code = PtHelper.Companion.getGoalFromValue(app, option);
            assertFalse(option, code.isEmpty());
            assertEquals(option, PtHelper.Companion.getLabelFromCode(app, code));
        }
        for (String option : PtSetupFactory.Companion.getWorkList(app)) {
            assertEquals(option, PtHelper.Companion.getLabelFromCode(app, PtHelper.Companion.getWorkFromValue(app, option)));
        }
        for (String option : PtSetupFactory.Companion.getDietList(app)) {
            assertEquals(option, PtHelper.Companion.getLabelFromCode(app, PtHelper.Companion.getDietFromValue(app, option)));
        }
        for (String option : PtSetupFactory.Companion.getGenderList(app)) {
            assertEquals(option, PtHelper.Companion.getLabelFromCode(app, PtHelper.Companion.getGenderFromValue(app, option)));
        }
        ArrayList<String> volumes = PtSetupFactory.Companion.getRankList(app);
        for (int i = 0; i < volumes.size(); i++) {
            assertEquals(i + 1, PtHelper.Companion.getVolumeFromValue(app, volumes.get(i)));
        }
    }

    /** The last PT's equipment comes back on, the plan's mandatory equipment is forced on and its excluded equipment off, excluded last. */
    @Test
    public void planEquipmentOverridesTheLastAnswers() {
        ArrayList<Equipment> all = new ArrayList<>();
        for (int id = 1; id <= 4; id++) {
            Equipment e = new Equipment();
            e.setId(id);
            all.add(e);
        }
        SetupEquipmentRepository.INSTANCE.setItems(all);
        LastPT last = new LastPT();
        last.setAvailableEquipments(new ArrayList<>(Arrays.asList(1, 2)));
        TrainingPlan plan = new Gson().fromJson("{\"id\":1,\"mandatory_equipments\":[3,2],\"excluded_equipments\":[2]}", TrainingPlan.class);

        SetupEquipmentRepository.INSTANCE.setupEquipments(last, plan);

        assertEquals(Arrays.asList(1, 3), SetupEquipmentRepository.INSTANCE.getAvailableEquipments());
        assertTrue(all.get(2).isMandatoryIncluded());
        assertTrue(all.get(1).isMandatoryExcluded());
        assertFalse(all.get(1).isMandatoryIncluded());
        assertEquals(Arrays.asList(3), PtSetupManager.INSTANCE.getIncludedEquipments());

        // Toggling an entry flips the stored one: the plan's choice can still be changed by hand.
        SetupEquipmentRepository.INSTANCE.enableOrDisableEquipment(all.get(0));
        assertEquals(Arrays.asList(3), SetupEquipmentRepository.INSTANCE.getAvailableEquipments());
        // Storing the same list again keeps its entries.
        SetupEquipmentRepository.INSTANCE.setItems(SetupEquipmentRepository.INSTANCE.getItems());
        assertEquals(Arrays.asList(3), SetupEquipmentRepository.INSTANCE.getAvailableEquipments());
    }
}
